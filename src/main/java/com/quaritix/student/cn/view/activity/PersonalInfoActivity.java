/*
 * Shows the logged-in user's head portrait, nickname, gender and ID card, and lets the user change
 * them. onResume draws the cached login data, then asks the server for a fresh copy and redraws
 * when it answers. Tapping the header opens a photo dialog. Camera and gallery both put the image
 * into the file at cropParams.uri, and onActivityResult hands that file to onPhotoCropped, which
 * uploads it and refreshes. Gender is changed here; nickname and ID card open their own screens.
 */
package com.quaritix.student.cn.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quaritix.student.cn.R;
import com.quaritix.student.cn.business.bean.UserInfoBean;
import com.quaritix.student.cn.business.callback.CommonCallback;
import com.quaritix.student.cn.business.manager.UserInfoManager;
import com.quaritix.student.cn.business.vo.FileReqVo;
import com.quaritix.student.cn.business.vo.UserInfoData;
import com.quaritix.student.cn.business.vo.UserInfoVo;
import com.quaritix.student.cn.util.ToastUtils;
import com.quaritix.student.cn.util.camera_util.CropHandler;
import com.quaritix.student.cn.util.camera_util.CropParams;
import com.quaritix.student.cn.view.customer.GenderDialog;
import com.quaritix.student.cn.view.customer.PhotoDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：个人信息：头像、昵称、性别、身份证
 */
public class PersonalInfoActivity extends BaseActivity implements CropHandler {

    /**
     * These request codes tell the two photo sources apart in onActivityResult. Results with any
     * other code are left to the superclass.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_GALLERY = 2;

    private View rlHeader;
    private ImageView ivHeader;
    private TextView tvNick;
    private TextView tvGender;
    private TextView tvIdCard;
    /**
     * Created in loadData. catchPhoto and pickPhoto call refreshUri before starting, and
     * onActivityResult reads uri afterwards, so the file written and the file uploaded are the
     * same.
     */
    private CropParams cropParams;

    @Override
    protected int createContentView() {
        return R.layout.activity_personal_info_layout;
    }

    @Override
    protected void initView() {
        ivBack = findView(R.id.iv_left_img);
        tvTitle = findView(R.id.tv_title);
        rlHeader = findView(R.id.rl_header);
        ivHeader = findView(R.id.iv_header);
        tvNick = findView(R.id.tv_nick);
        tvGender = findView(R.id.tv_gender);
        tvIdCard = findView(R.id.tv_id_card);
        tvTitle.setText("个人信息");
    }

    @Override
    protected void loadData() {
        cropParams = new CropParams(this);
    }

    /**
     * Runs on first show and on every return, so edits made in UpdateNickActivity or
     * BandIDCardActivity appear when the user comes back. The cached data fills the screen before
     * the request answers.
     */
    @Override
    protected void onResume() {
        super.onResume();
        showLoginData();
        refreshLoginData();
    }

    private void showLoginData() {
        UserInfoData infoData = UserInfoManager.getInstance().getLoginData();
        // Only the exact value "女" selects the woman placeholder. Any other sex, including empty,
        // uses the man icon.
        Glide.with(this).load(infoData.head_portrait).placeholder("女".equals(infoData.sex)
                ? R.drawable.norma_header_woman_icon : R.drawable.norma_header_man_icon).into(ivHeader);
        // An empty field shows 未设置, or 未绑定 for the ID card, instead of a blank.
        tvNick.setText(TextUtils.isEmpty(infoData.user_name) ? "未设置" : infoData.user_name);
        tvGender.setText(TextUtils.isEmpty(infoData.sex) ? "未设置" : infoData.sex);
        tvIdCard.setText(TextUtils.isEmpty(infoData.id_card) ? "未绑定" : infoData.id_card);
    }

    /** Asks the server for the stored profile, which getUserInfo saves as the login data. */
    private void refreshLoginData() {
        UserInfoManager.getInstance().getUserInfo(UserInfoManager.getInstance().getLoginData().id, true, tag,
                new CommonCallback<UserInfoVo>() {
                    @Override
                    public void onResult(boolean isSuccess, UserInfoVo userInfoVo) {
                        // Redraws whether or not the request succeeded. On failure, the cached
                        // data is simply shown again.
                        showLoginData();
                    }
                });
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(this);
        rlHeader.setOnClickListener(this);
        tvNick.setOnClickListener(this);
        tvGender.setOnClickListener(this);
        tvIdCard.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (ivBack == v) {
            finish();
        } else if (rlHeader == v) {
            PhotoDialog photoDialog = new PhotoDialog(this);
            photoDialog.setListener(new PhotoDialog.DialogClickListener() {
                @Override
                public void catchPhoto() {
                    // A new output Uri is taken before each capture. The camera receives it as a
                    // FileProvider content Uri built from the same file path.
                    cropParams.refreshUri();
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera writes the output file through a content Uri that it may write to.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(PersonalInfoActivity.this,
                            getPackageName() + ".fileprovider", new File(cropParams.uri.getPath())));
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    // handleIntent ignores outputX and starts the camera for a REQUEST_CAMERA
                    // result.
                    handleIntent(intent, cropParams.outputX, REQUEST_CAMERA);
                }

                @Override
                public void pickPhoto() {
                    cropParams.refreshUri();
                    // The gallery returns the chosen image's Uri in the result intent instead of
                    // writing to cropParams.uri. That is why onActivityResult copies it.
                    handleIntent(new Intent(Intent.ACTION_GET_CONTENT).setType(CropParams.CROP_TYPE),
                            cropParams.outputX, REQUEST_GALLERY);
                }

                @Override
                public void onCancle() {
                }
            });
            photoDialog.show();
        } else if (tvNick == v) {
            startActivity(new Intent(this, UpdateNickActivity.class));
        } else if (tvGender == v) {
            // The dialog's two choices pass 男 and 女, the same strings showLoginData compares when
            // picking the placeholder.
            GenderDialog genderDialog = new GenderDialog(this);
            genderDialog.setListener(new GenderDialog.DialogClickListener() {
                @Override
                public void selectMale() {
                    updateGender("男");
                }

                @Override
                public void selectFemale() {
                    updateGender("女");
                }

                @Override
                public void onCancle() {
                }
            });
            genderDialog.show();
        } else if (tvIdCard == v) {
            startActivity(new Intent(this, BandIDCardActivity.class));
        }
    }

    private void updateGender(String sex) {
        UserInfoBean userInfoBean = new UserInfoBean();
        userInfoBean.tag = tag;
        userInfoBean.id = UserInfoManager.getInstance().getLoginData().id;
        userInfoBean.sex = sex;
        UserInfoManager.getInstance().updateUserInfo(userInfoBean, new CommonCallback<UserInfoVo>() {
            @Override
            public void onResult(boolean isSuccess, UserInfoVo userInfoVo) {
                // The server's message is shown for both outcomes. The profile is fetched again
                // only when the update succeeded.
                ToastUtils.toastshort(userInfoVo.msg);
                if (isSuccess) {
                    refreshLoginData();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_GALLERY) {
            return;
        }
        // A cancelled or failed result goes to onCancel, which does nothing, so the header stays
        // as it was.
        if (resultCode != RESULT_OK) {
            onCancel();
        } else if (requestCode == REQUEST_CAMERA) {
            // The camera has already written the photo to the output file, so its Uri is uploaded
            // directly.
            onPhotoCropped(cropParams.uri, requestCode);
        } else {
            // The picked image is copied to the output file so that it can be uploaded.
            try {
                // data carries the content Uri of the picked image. Any failure while opening,
                // reading or writing shows 图片读取失败 and skips the upload.
                InputStream in = getContentResolver().openInputStream(data.getData());
                OutputStream out = new FileOutputStream(cropParams.uri.getPath());
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                in.close();
                out.close();
                onPhotoCropped(cropParams.uri, requestCode);
            } catch (Exception e) {
                onFailed("图片读取失败");
            }
        }
    }

    @Override
    public void onPhotoCropped(Uri uri, int from) {
        // Wraps the single image file in a list because updateHeadPortrait accepts several files.
        List<File> files = new ArrayList<>();
        files.add(new File(uri.getPath()));
        // The progress dialog stays up until the callback dismisses it, whatever the outcome.
        showProgressDialog();
        UserInfoManager.getInstance().updateHeadPortrait(UserInfoManager.getInstance().getLoginData().id, tag, files,
                new CommonCallback<FileReqVo>() {
                    @Override
                    public void onResult(boolean isSuccess, FileReqVo fileReqVo) {
                        dismissDialog();
                        if (isSuccess) {
                            refreshLoginData();
                        } else {
                            // A failed upload shows the server's message, or 头像上传失败 when that
                            // message is empty.
                            ToastUtils.toastshort(TextUtils.isEmpty(fileReqVo.msg) ? "头像上传失败" : fileReqVo.msg);
                        }
                    }
                });
    }

    /**
     * A compressed image takes the same upload path as a cropped one.
     */
    @Override
    public void onCompressed(Uri fromFile, int from) {
        onPhotoCropped(fromFile, from);
    }

    /**
     * Left empty, so a cancelled pick leaves the current header unchanged.
     */
    @Override
    public void onCancel() {
    }

    @Override
    public void onFailed(String message) {
        ToastUtils.toastshort(message);
    }

    /**
     * Starts the intent for a result under the given request code. outputX is not used here.
     */
    @Override
    public void handleIntent(Intent intent, int outputX, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    /**
     * Returns the instance made in loadData, so it is null before loadData runs.
     */
    @Override
    public CropParams getCropParams() {
        return cropParams;
    }
}
