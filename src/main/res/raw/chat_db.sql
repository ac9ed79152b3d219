# 聊天联系人（UserDao）与好友申请（InviteMessgeDao）；建库和升级都会执行，所以只建不存在的表
CREATE TABLE IF NOT EXISTS users (username TEXT PRIMARY KEY, nick TEXT);
CREATE TABLE IF NOT EXISTS invite_messages (id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT, reason TEXT);
