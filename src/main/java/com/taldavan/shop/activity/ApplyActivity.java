/*
 * Collects a merchant application form and submits it in two network steps. onCreate builds the
 * inputs, then starts a version check and a category load. Pressing apply runs validateForm,
 * uploads the compressed license picture, and calls submitApply only when the upload response
 * carries a URL. Every request stores the tag returned by HttpRequest in a field, and
 * ApplyCallback routes each response by comparing its tag with those fields. The category and the
 * license path sit in package-visible fields, and the address comes back from the location picker;
 * all are held until submission.
 */
package com.taldavan.shop.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.taldavan.shop.R;
import com.taldavan.shop.component.CategoryHelper;
import com.taldavan.shop.component.LoginConflictListener;
import com.taldavan.shop.dialog.AddPictureDialog;
import com.taldavan.shop.dialog.CategoryDialog;
import com.taldavan.shop.dialog.ConfirmDialog;
import com.taldavan.shop.model.Category;
import com.taldavan.shop.model.CategoryList;
import com.taldavan.shop.model.SimpleModel;
import com.taldavan.shop.model.Upload;
import com.taldavan.shop.model.Version;
import com.taldavan.shop.util.CommonUtils;
import com.taldavan.shop.util.ServerUrls;
import com.taldavan.shop.util.UserSession;
import com.taldavan.shop.widget.img.Picture;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import newx.app.BaseActivity;
import newx.app.Config;
import newx.component.image.ImageManager;
import newx.component.net.HttpRequest;
import newx.component.net.Result;
import newx.util.Utils;

/**
 * 商户申请
 *
 */
public class ApplyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Each constant name is both the key in inputViews and the resource id name looked up in
     * initViews, so renaming a constant needs matching ids in the layout.
     */
    private static enum InputField {
        shop, phone, pwd, repeat, agent
    }

    // 基本信息
    private String shopName;
    /**
     * Chosen shop category; null means none chosen, which validateForm rejects, and submitApply
     * sends its id.
     */
    Category category;
    /**
     * Region id, name, coordinates and detail address are filled only from the location picker
     * result (request code 10), and are passed back to the picker as extras when it is reopened.
     */
    private String regionId;
    private String regionName;
    private String latitude;
    private String longitude;
    private String detailAddress;
    private String phone;
    /**
     * Local file path of the license picture to upload; validateForm rejects an empty value.
     */
    String licensePath;
    /**
     * When the camera request (code 1) returns OK this path becomes licensePath, so it must
     * already hold the target file by then.
     */
    String photoPath;
    /**
     * Like shopName, phone and agentId, these are filled by validateForm and read by submitApply,
     * so they are current only after a validation pass.
     */
    private String password;
    private String repeatPassword;
    private String agentId;

    // UI
    private Map<String, EditText> inputViews = new HashMap<String, EditText>();
    private ImageView picView;
    TextView categoryText;
    private TextView addressText;
    /**
     * Created on first use and reused, so later showings reuse the same dialog instance.
     */
    private CategoryDialog categoryDialog;

    // 网络请求
    private String picUrl;
    /**
     * Tags of the four requests; ApplyCallback compares each response's tag with them, and a tag
     * is overwritten whenever its request is sent again.
     */
    private String versionTag;
    private String categoryTag;
    private String applyTag;
    private String uploadTag;
    /**
     * One callback instance serves every request of this activity.
     */
    private LoginConflictListener callback = new ApplyCallback();

    /**
     * 初始化视图
     */
    private void initViews() {
        // input views
        for (InputField field : InputField.values()) {
            // For the constant shop, this looks up the view ids named "shop" and "shop_clear" in
            // this package.
            String fieldName = field.name();
            EditText inputView = (EditText) findViewById(getResources().getIdentifier(fieldName, "id", this.getPackageName()));
            ImageView clear = (ImageView) findViewById(getResources().getIdentifier(fieldName + "_clear", "id", this.getPackageName()));
            CommonUtils.bindClearButton(inputView, clear);
            inputViews.put(fieldName, inputView);
        }
        // set phone number
        inputViews.get(InputField.phone.name()).setText(UserSession.user.phone);

        // others
        findViewById(R.id.category_layout).setOnClickListener(this);
        findViewById(R.id.address_layout).setOnClickListener(this);
        findViewById(R.id.apply).setOnClickListener(this);
        findViewById(R.id.protocol).setOnClickListener(this);
        // useful views
        categoryText = (TextView) findViewById(R.id.category);
        addressText = (TextView) findViewById(R.id.address);
        picView = (ImageView) findViewById(R.id.pic);
        // The picture view gets its own listener object instead of this activity's onClick.
        picView.setOnClickListener(new ApplyButtonListener(this));
    }

    /**
     * 添加一张营业执照
     */
    final void showImagePicker() {
        new AddPictureDialog(this).showOptions(1, new ApplyPictureCallback(this));
    }

    /**
     * 提交申请
     */
    private void submitApply() {
        // Relies on validateForm having just filled shopName, phone, password and agentId, and on
        // picUrl from the upload response. It is called only from the upload branch of
        // ApplyCallback.
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("app", "api_store");
        body.put("vs_act", "apply");
        body.put("account", UserSession.user.username);
        body.put("uuid", UserSession.user.uuid);
        body.put("pic", picUrl);
        body.put("name", shopName);
        // category is non-null here because validateForm returned no message before the upload
        // started.
        body.put("cateid", category.id);
        body.put("regionid", regionId);
        body.put("address", detailAddress);
        body.put("lat", latitude);
        body.put("lon", longitude);
        body.put("pwd", password);
        body.put("tel", phone);
        body.put("agentid", agentId);
        applyTag = HttpRequest.getInstance().post(this, ServerUrls.getIndexUrl(), body, SimpleModel.class, callback, false);
    }


    /**
     * 上传营业执照图片
     */
    private void uploadLicense() {
        // An empty string means every check passed. Any other value is the first failing message,
        // which is shown instead of uploading.
        String validation = validateForm();
        if (!Utils.isEmpty(validation)) {
            Toast.makeText(this, validation, Toast.LENGTH_LONG).show();
        } else {
            // 图片压缩处理
            Bitmap uploadPic = ImageManager.scaleImage(licensePath, 600, 600);
            // A null bitmap means scaling failed, and no request is sent.
            if (uploadPic == null) {
                Toast.makeText(this, "图片压缩失败！", Toast.LENGTH_LONG).show();
            } else {
                // The response to this upload is matched by uploadTag and then triggers
                // submitApply.
                byte[] bytes = ImageManager.Bitmap2Bytes(uploadPic, Config.IMAGE_QUALITY);
                uploadTag = HttpRequest.getInstance().postByteStream(this, ServerUrls.getUploadUrl(), bytes, Upload.class, callback, false);
            }
        }
    }

    /**
     * 申请表单验证
     */
    private String validateForm() {
        // 获取输入数据
        shopName = inputViews.get(InputField.shop.name()).getText().toString().trim();
        // Checks run in a fixed order and return the first failure, so the user sees one message
        // at a time. Fields read before a failing check stay stored.
        if (Utils.isEmpty(shopName)) {
            return "请输入店铺名称！";
        } else if (category == null) {
            return "请选择店铺分类！";
        } else if (Utils.isEmpty(regionId)) {
            return "请选择店铺地址！";
        }
        phone = inputViews.get(InputField.phone.name()).getText().toString().trim();
        if (Utils.isEmpty(phone)) {
            return "请输入联系电话！";
        } else if (Utils.isEmpty(licensePath)) {
            return "请上传营业执照！";
        }
        password = inputViews.get(InputField.pwd.name()).getText().toString();
        // Bounds are inclusive: 5 characters fail, 6 and 18 pass, 19 fails. The password is not
        // trimmed, unlike the shop name and phone, so spaces count toward the length.
        if (Utils.isEmpty(password) || password.length() < 6 || password.length() > 18) {
            return "请输入长度 6-18 位的操作密码！";
        }
        repeatPassword = inputViews.get(InputField.repeat.name()).getText().toString();
        // The comparison is exact and case-sensitive.
        if (!password.equals(repeatPassword)) {
            return "两次输入的操作密码不一致！";
        }
        // The agent id is stored as typed, possibly empty, and is not checked.
        agentId = inputViews.get(InputField.agent.name()).getText().toString();
        return "";
    }

    /**
     * 显示分类选择
     */
    private void showCategoryDialog() {
        if (categoryDialog == null) {
            categoryDialog = new CategoryDialog(this, new ApplyCategoryCallback(this));
        }
        categoryDialog.show();
    }

    /**
     * 跳转到选择位置页面
     */
    private void openLocationPicker() {
        // The extras use camelCase keys, while onActivityResult reads the result with snake_case
        // keys.
        Intent intent = new Intent(this, ShopLocationActivity.class);
        intent.putExtra("regionId", this.regionId);
        intent.putExtra("regionName", this.regionName);
        intent.putExtra("lat", this.latitude);
        intent.putExtra("lon", this.longitude);
        intent.putExtra("detailAddress", this.detailAddress);
        // Request code 10 is the one onActivityResult treats as the location result.
        startActivityForResult(intent, 10);
    }

    /**
     * 加载店铺分类
     */
    private void loadCategories() {
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("app", "api_store");
        body.put("vs_act", "getcategory");
        body.put("account", UserSession.user.username);
        body.put("uuid", UserSession.user.uuid);
        body.put("type", "2");
        // The response fills CategoryHelper.categories in ApplyCallback.
        categoryTag = HttpRequest.getInstance().get(this, ServerUrls.getIndexUrl(), body, CategoryList.class, callback, false);
    }

    /**
     * 检查版本更新
     */
    private void checkVersion() {
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("app", "api_public");
        body.put("vs_act", "checkversion");
        body.put("version", Utils.getAppVersion(this));
        body.put("type", "2");
        versionTag = HttpRequest.getInstance().get(this, ServerUrls.getIndexUrl(), body, Version.class, callback, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1 takes the camera's file. Code 2 takes the path of the first picture in the "pics"
        // list.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                // Only the path is taken here; the picture is shown in picView but is compressed
                // only when apply is pressed.
                licensePath = photoPath;
                CommonUtils.loadLocalImage(licensePath, picView);
            }
        } else if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<Picture> pics = data.getParcelableArrayListExtra("pics");
                licensePath = pics.get(0).path;
                CommonUtils.loadLocalImage(licensePath, picView);
            }
        } else if (requestCode == 10) {
            // 从经纬度选择窗口返回
            if (resultCode == Activity.RESULT_OK) {
                this.regionId = data.getStringExtra("region_id");
                this.regionName = data.getStringExtra("region_name");
                this.latitude = data.getStringExtra("lat");
                this.longitude = data.getStringExtra("lon");
                this.detailAddress = data.getStringExtra("detail_address");
                // Shows the region and the detail address separated by two spaces.
                this.addressText.setText(regionName + "  " + detailAddress);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.category_layout:
                showCategoryDialog();
                break;
            case R.id.address_layout:
                openLocationPicker();
                break;
            case R.id.apply:
                // Apply starts with the upload, not with submitApply; submission follows the
                // upload response.
                uploadLicense();
                break;
            case R.id.protocol:
                Intent protocol = new Intent(this, ProtocolActivity.class);
                protocol.putExtra("flag", 1);
                startActivity(protocol);
                break;
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apply);
        initViews();
        // The version check and the category load are sent back to back. Their responses can
        // arrive in either order and are told apart by tag.
        checkVersion();
        loadCategories();
    }

    class ApplyCallback extends LoginConflictListener {
        final ApplyActivity activity = ApplyActivity.this;

        @Override
        public void onNoResponse(String tag) {
            // 有可能是网络异常
            super.onNoResponse(tag);
        }

        @Override
        public void onRequestFinish(Result result) {
            // The base listener handles the result first; the branches below then match it by tag.
            super.onRequestFinish(result);

            if (result.tag.equals(versionTag)) {
                // 检查版本结果
                Version version = (Version) result.data;
                if (version.retcode == 0) {
                    // A zero retcode from the version check offers an update; the negative button
                    // has no listener.
                    new ConfirmDialog(ApplyActivity.this).setMessage(version.content).setNegativeButton("下次再说", null).setPositiveButton("立即更新", new VersionUpdateClickListener(this, version)).show();
                }
            } else if (result.tag.equals(categoryTag)) {
                CategoryList categoryList = (CategoryList) result.data;
                if (categoryList.retcode == 0 && categoryList.list != null) {
                    // Stored in a shared static field, so it outlives this activity. A failed or
                    // null response leaves any earlier list in place.
                    CategoryHelper.categories = categoryList.list;
                }
            } else if (result.tag.equals(applyTag)) {
                // 商户申请结果
                SimpleModel data = (SimpleModel) result.data;
                if (data.retcode == 0) {
                    Intent intent = new Intent(ApplyActivity.this, ApplyStatusActivity.class);
                    startActivity(intent);
                    // finish removes the form, so going back from the status screen does not
                    // return here.
                    finish();
                } else if (data.retcode >= 1 && data.retcode <= 7) {
                    String[] hints = new String[]{"密码格式不正确！", "推广码不存在！", "您已经是商户了，不能重复申请！", "您早已提交申请了，目前正在审核中！", "", "", "代理号不存在！"};
                    Toast.makeText(ApplyActivity.this, hints[data.retcode - 1], Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(ApplyActivity.this, "申请失败，请稍后再试！", Toast.LENGTH_LONG).show();
                }
            } else if (result.tag.equals(uploadTag)) {
                Upload upload = (Upload) result.data;
                if (upload.retcode == 0) {
                    // The server URL of the uploaded picture is what submitApply sends as pic.
                    picUrl = upload.url;
                    submitApply();
                } else {
                    Toast.makeText(ApplyActivity.this, "图片上传失败！", Toast.LENGTH_LONG).show();
                }
            }
        }

    }
}
