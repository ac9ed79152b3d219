/*
 * Shows the shop's name, category, address and logo from UserSession and lets the user replace the
 * logo. Tapping the camera view opens AddPictureDialog. The chosen image comes back through
 * onActivityResult; it is scaled and uploaded as bytes, and a second request then saves the
 * returned url as the shop logo. LogoCallback tells the two responses apart by the tags in
 * uploadTag and saveTag, so the save runs only after an upload whose retcode is 0.
 */
package com.taldavan.shop.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.taldavan.shop.R;
import com.taldavan.shop.activity.MainActivity;
import com.taldavan.shop.component.LoginConflictListener;
import com.taldavan.shop.dialog.AddPictureDialog;
import com.taldavan.shop.model.SimpleModel;
import com.taldavan.shop.model.Upload;
import com.taldavan.shop.util.CommonUtils;
import com.taldavan.shop.util.ServerUrls;
import com.taldavan.shop.util.UserSession;
import com.taldavan.shop.widget.img.Picture;

import java.util.HashMap;
import java.util.Map;

import newx.app.Config;
import newx.component.image.ImageManager;
import newx.component.net.HttpRequest;
import newx.component.net.Result;
import newx.util.Utils;

public class BasicInfoFragment extends Fragment {
    private LoginConflictListener callback = new LogoCallback();
    private ImageView logoView;
    private TextView addressView;
    private TextView categoryView;
    /**
     * Package-private so PicturePickedReceiver can set it. Request code 1 uploads whatever it
     * holds; code 2 first replaces it with the gallery pick.
     */
    String picPath;
    private TextView shopNameView;
    private TextView shopNameView2;
    /**
     * Tags of the pending upload and save requests, matched against each response's tag in
     * LogoCallback.
     */
    private String uploadTag;
    private String saveTag;

    class LogoCallback extends LoginConflictListener {
        LogoCallback() {
        }

        @Override
        public void onNoResponse(String tag) {
            super.onNoResponse(tag);
        }

        @Override
        public void onRequestFinish(Result result) {
            super.onRequestFinish(result);
            // An upload with retcode 0 leads straight to saveLogo with the returned url; any other
            // retcode ends with a failure toast and no save request.
            if (result.tag.equals(BasicInfoFragment.this.uploadTag)) {
                Upload upload = (Upload) result.data;
                if (upload.retcode == 0) {
                    BasicInfoFragment.this.saveLogo(upload.url);
                    return;
                } else {
                    Toast.makeText(BasicInfoFragment.this.getActivity(), "头像修改失败！", Toast.LENGTH_LONG).show();
                    return;
                }
            }
            if (result.tag.equals(BasicInfoFragment.this.saveTag)) {
                SimpleModel model = (SimpleModel) result.data;
                if (model.retcode == 0) {
                    // The session logo is taken from the save response's pic, not the uploaded
                    // url. It is then loaded into the view and the home screen is refreshed.
                    UserSession.user.logo = model.pic;
                    CommonUtils.loadImage(UserSession.user.logo, BasicInfoFragment.this.logoView);
                    ((MainActivity) BasicInfoFragment.this.getActivity()).refreshHome();
                    Toast.makeText(BasicInfoFragment.this.getActivity(), "头像修改成功！", Toast.LENGTH_LONG).show();
                    return;
                }
                Toast.makeText(BasicInfoFragment.this.getActivity(), "头像修改失败！", Toast.LENGTH_LONG).show();
            }
        }
    }

    final void pickImage() {
        // The dialog gets a receiver that only records the chosen path; the upload starts later
        // from onActivityResult.
        new AddPictureDialog(getActivity()).showOptions(1, new PicturePickedReceiver(this));
    }

    private void bindViews(View rootView) {
        this.shopNameView = (TextView) rootView.findViewById(R.id.shop_name);
        this.shopNameView2 = (TextView) rootView.findViewById(R.id.shop_name2);
        this.categoryView = (TextView) rootView.findViewById(R.id.shop_cate);
        this.addressView = (TextView) rootView.findViewById(R.id.shop_address);
        this.shopNameView.setText(UserSession.user.shopname);
        this.shopNameView2.setText(UserSession.user.shopname);
        this.categoryView.setText(UserSession.user.category);
        this.addressView.setText(UserSession.user.address);
        this.logoView = (ImageView) rootView.findViewById(R.id.shop_logo);
        CommonUtils.loadImage(UserSession.user.logo, this.logoView);
    }

    /**
     * Nothing happens when Utils.isEmpty reports the path empty. The image is scaled within a 600
     * by 600 bound before encoding, and a failed scale shows an error toast instead of uploading.
     */
    private void uploadLogo(String path) {
        if (!Utils.isEmpty(path)) {
            Bitmap bitmap = ImageManager.scaleImage(path, 600, 600);
            if (bitmap == null) {
                Toast.makeText(getActivity(), "图片压缩失败！", Toast.LENGTH_LONG).show();
                return;
            }
            // The returned tag is what LogoCallback matches the upload response against.
            this.uploadTag = HttpRequest.getInstance().postByteStream(getActivity(), ServerUrls.getUploadUrl(), ImageManager.Bitmap2Bytes(bitmap, Config.IMAGE_QUALITY), Upload.class, this.callback, false);
        }
    }

    /**
     * Sends the uploaded url as img together with the user's uuid and account; an empty url sends
     * nothing and leaves the old logo in place.
     */
    private void saveLogo(String url) {
        if (!Utils.isEmpty(url)) {
            Map<String, Object> params = new HashMap<>();
            params.put("app", "api_store");
            params.put("vs_act", "modifylogo");
            params.put("uuid", UserSession.user.uuid);
            params.put("account", UserSession.user.username);
            params.put("img", url);
            this.saveTag = HttpRequest.getInstance().get(getActivity(), ServerUrls.getIndexUrl(), params, SimpleModel.class, this.callback, false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1 returns from the camera, which wrote to picPath set earlier by the picker dialog.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                uploadLogo(this.picPath);
            }
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            // Only the first picture in the returned pics list is used.
            this.picPath = ((Picture) data.getParcelableArrayListExtra("pics").get(0)).path;
            uploadLogo(this.picPath);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_basic_info, container, false);
        bindViews(rootView);
        rootView.findViewById(R.id.camera).setOnClickListener(new PickImageClick(this));
        return rootView;
    }
}
