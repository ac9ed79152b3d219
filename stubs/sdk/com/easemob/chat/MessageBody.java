package com.easemob.chat;

/**
 * Stand-in for the Easemob chat SDK's message body; each message type has its own kind.
 */
public abstract class MessageBody {
}
