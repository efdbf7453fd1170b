/*
 * Profile screen: it shows the current user's details and picture, and lets the user rename
 * themselves or replace the photo. loadDataUser fills the views and the userData field from
 * UserData.getUser. A rename goes through EditDialog to WebServices.updateUserInfo, with this
 * activity as the listener. A new photo comes from the camera or from the gallery after a
 * storage-permission check; the result arrives in onActivityResult and is compressed to JPEG and
 * sent with WebServices.uploadImage. Both update paths, on success, clear the cached user with
 * UserData.setUser(null) and call loadDataUser again, which refreshes every view and userData.
 */
package oka.truck.com.okadriver.ui.home.fragments.more.activities.profile;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import oka.truck.com.okadriver.R;
import oka.truck.com.okadriver.data.apis.UserData;
import oka.truck.com.okadriver.data.apis.WebServices;
import oka.truck.com.okadriver.data.models.User;
import oka.truck.com.okadriver.ui.generalcomponents.DialogChoose;
import oka.truck.com.okadriver.ui.generalcomponents.EditDialog;
import oka.truck.com.okadriver.ui.generalcomponents.Progress;
import oka.truck.com.okadriver.ui.generalcomponents.customView.CustomAppBar;
import oka.truck.com.okadriver.ui.signInUp.SignInUpActivity;

public class ProfileActivity extends AppCompatActivity implements WebServices.OnUpdateUserInfo {

    /**
     * Filled only by loadDataUser's onSuccess; until then they show the layout's defaults.
     */
    TextView nametxt, email, phone, user_address, user_city, user_natid;
    CircularImageView image_pro;

    /**
     * Null until the first loadDataUser callback runs. edit_name reads it inside a try block that
     * swallows any exception, so a tap before loading ends silently; setBitmap shows "Failed".
     */
    User userData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_profile);

        new CustomAppBar(this, R.string.my_profile);

        user_city = findViewById(R.id.user_city);
        user_address = findViewById(R.id.user_address);
        nametxt = findViewById(R.id.profile_name);
        email = findViewById(R.id.profile_email);
        phone = findViewById(R.id.profile_phone);
        image_pro = findViewById(R.id.image_prof);
        user_natid = findViewById(R.id.user_natid);

        loadDataUser();
    }


    /**
     * The static flag is set before SignInUpActivity starts so that activity can read it;
     * ChangePasswordFragment clears it after a successful change.
     */
    public void openChangePassword(View view) {
        SignInUpActivity.checkBackChangePassword = true;
        startActivity(new Intent(this, SignInUpActivity.class));
    }


    /**
     * The first choice goes straight to the camera; the second checks the storage permission
     * before opening the gallery.
     */
    public void edit_photo(View view) {
        DialogChoose.show(this, "تعديل صورة الملف الشخصى", "صورة من الكاميرا", "صورة من الاستوديو", new DialogChoose.OnChoose() {
            @Override
            public void onChoose1() {
                dispatchTakePictureIntent();
            }

            @Override
            public void onChoose2() {
                checkPermissions();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Only the name changes: address and city are copied from the loaded user so updateUserInfo
     * resends their current values, and this activity serves as both context and listener.
     */
    public void edit_name(View view) {
        try {
            EditDialog.showDialog(this, "تعديل الاسم", userData.getName(),
                    new EditDialog.DialogListeners() {
                        @Override
                        public void onDone(String text) {
                            // If the progress indicator does not show, a toast is shown and the
                            // update is not sent.
                            if (!Progress.show(ProfileActivity.this)) {
                                Toast.makeText(ProfileActivity.this, "Failed", Toast.LENGTH_LONG).show();
                                return;
                            }
                            String address = userData.getAddress();
                            String city = userData.getCity();
                            WebServices.updateUserInfo(text, address, city, ProfileActivity.this,
                                    ProfileActivity.this);
                        }
                    });
        } catch (Exception ignored) {

        }
    }

    public void edit_address(View view) {

    }

    public void edit_city(View view) {

    }

    public void edit_email(View view) {

    }

    public void edit_phone(View view) {

    }

    public void edit_natid(View view) {

    }

    /**
     * userData is replaced before the views are filled, so edit_name and setBitmap read the same
     * values that are on screen; on failure the previous values stay.
     */
    void loadDataUser() {
        UserData.getUser(this, new WebServices.OnGetUserData() {
            @Override
            public void onSuccess(User userData) {
                ProfileActivity.this.userData = userData;
                nametxt.setText(userData.getName());
                email.setText(userData.getEmail());
                phone.setText(userData.getPhone());
                user_address.setText(userData.getAddress());
                user_city.setText(userData.getCity());
                user_natid.setText(userData.getNatId());
                // An empty picture value leaves the current image in place rather than loading an
                // empty address.
                if (!userData.getProfile_picture().isEmpty()) {
                    Glide.with(ProfileActivity.this).load(userData.getProfile_picture())
                            .into(image_pro);
                }
            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * Three request codes keep the results apart: camera capture, gallery pick, and the
     * storage-permission request.
     */
    static final int REQUEST_IMAGE_CAPTURE = 111;
    public static final int rCode = 200;
    public static final int photoPermission = 100;

    /**
     * Below API 23 no runtime request is made, so when the check fails on those versions the tap
     * does nothing.
     */
    public void checkPermissions() {
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, photoPermission);
        } else {
            Log.e("DB", "PERMISSION GRANTED");
            galleryIntent();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only a grant of the first requested permission opens the gallery; a denial or an empty
        // result does nothing.
        if (requestCode == photoPermission) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                galleryIntent();
            }
        }
    }

    private void galleryIntent() {
        Intent photoPickerIntent = new Intent();
        photoPickerIntent.setType("image/*");
        photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(photoPickerIntent, "Select File"), rCode);
    }

    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // resolveActivity returns null when no app can take a picture; the tap then does nothing.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns a result code other than RESULT_OK and falls through both
        // branches without effect.
        if (requestCode == rCode && resultCode == RESULT_OK) {
            if (data == null || data.getData() == null) {
                return;
            }
            Uri filePath = data.getData();
            try {
                //Getting the Bitmap from Gallery
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), filePath);
                setBitmap(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, "Failed", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {
            // Without an output target, the camera returns a small bitmap in the "data" extra, and
            // that bitmap is what gets uploaded.
            Bundle extras = data.getExtras();
            if (extras != null) {
                Bitmap bitmap = (Bitmap) extras.get("data");
                setBitmap(bitmap);
            }
        }
    }

    /**
     * Quality 10 on JPEG's 0–100 scale gives a small, heavily compressed upload.
     */
    public byte[] getFileDataFromDrawable(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 10, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * The user's national id from userData identifies the upload; if userData is still null, that
     * read throws inside the try below.
     */
    void setBitmap(Bitmap bitmap) {
        if (!Progress.show(this)) {
            Toast.makeText(this, "Failed", Toast.LENGTH_LONG).show();
            return;
        }
        try {
            WebServices.uploadImage(userData.getNatId(), getFileDataFromDrawable(bitmap),
                    this, new WebServices.OnUpdateUserInfo() {
                        @Override
                        public void onError(String error) {
                            Progress.hide();
                            Toast.makeText(ProfileActivity.this, error, Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onSuccess(String message) {
                            Progress.hide();
                            Toast.makeText(ProfileActivity.this, message, Toast.LENGTH_LONG).show();
                            // The cached user is cleared first, so loadDataUser fetches fresh
                            // data, including the new picture address.
                            UserData.setUser(null);
                            loadDataUser();
                        }

                        @Override
                        public void onFail() {
                            Progress.hide();
                        }
                    });
        } catch (Exception ignored) {
            // No cached user yet: nothing was sent.
            Progress.hide();
            Toast.makeText(this, "Failed", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * These three methods answer the rename request started in edit_name, mirroring the upload's
     * own listener.
     */
    @Override
    public void onError(String error) {
        Progress.hide();
        Toast.makeText(ProfileActivity.this, error, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSuccess(String message) {
        Progress.hide();
        Toast.makeText(ProfileActivity.this, message, Toast.LENGTH_LONG).show();
        UserData.setUser(null);
        loadDataUser();
    }

    @Override
    public void onFail() {
        Progress.hide();
    }

}
