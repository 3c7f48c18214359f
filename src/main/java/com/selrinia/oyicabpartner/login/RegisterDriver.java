/*
 * Registers a new driver account through a chain of callbacks. Tapping the profile image asks for
 * storage read permission, and a bottom picker then sets profileUri. The register button validates
 * each required field and the picture, fills driverModel, and checks the phone number through
 * CheckPhoneExistsAsync. If the number is free, the chain creates the Firebase account, saves the
 * profile and driver record, signs in, writes the phone index and a GeoFire entry, and uploads the
 * photo. A successful upload starts a session, opens HomeActivity and finishes this screen.
 * driverModel and profileUri carry state across all of these steps.
 */
package com.selrinia.oyicabpartner.login;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.greysonparrelli.permiso.Permiso;
import com.greysonparrelli.permiso.PermisoActivity;
import com.selrinia.oyicabpartner.R;
import com.selrinia.oyicabpartner.activity.HomeActivity;
import com.selrinia.oyicabpartner.async_task.CheckPhoneExistsAsync;
import com.selrinia.oyicabpartner.async_task.InsertNewUserDataStoreAsync;
import com.selrinia.oyicabpartner.geofire.GeoFire;
import com.selrinia.oyicabpartner.geofire.GeoFireInfo;
import com.selrinia.oyicabpartner.geofire.GeoLocation;
import com.selrinia.oyicabpartner.model.CheckNumberModel;
import com.selrinia.oyicabpartner.model.DriverModel;
import com.selrinia.oyicabpartner.other.NameUserType;
import com.selrinia.oyicabpartner.other.Utility;
import com.selrinia.oyicabpartner.util.AsyncResponse;
import com.selrinia.oyicabpartner.util.Constants;
import com.selrinia.oyicabpartner.util.SessionManager;
import com.squareup.picasso.Picasso;

import gun0912.tedbottompicker.TedBottomPicker;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;

/**
 * Activity for registering new drivers
 */
public class RegisterDriver extends PermisoActivity{

    /**
     * Tag used by each Log call in this activity.
     */
    private String TAG = "asmfklaslkflaks";
    /**
     * Database root reference, read only after the upload succeeds, to store the picture's
     * download URL.
     */
    DatabaseReference databaseReference;
    private ProgressDialog mProgressDialog;
    private EditText etName, etEmail, etPhone, etVehicleRegistrationNumber, etVehicleLicence, etVehicleInfo, etPassword;
    private Spinner spinnerGender, spinnerVehicleType;
    private Button btnRegister;
    private FirebaseAuth mAuth;
    private FirebaseAuth.AuthStateListener mAuthListener;
    /**
     * A second database root reference, used in loginDriver for the fcmToken write.
     */
    private DatabaseReference mDatabase;
    /**
     * Built by registerDriver and read later by createDriver, updateUserInfo and saveUserInfo, so
     * it must be filled before the phone check starts.
     */
    private DriverModel driverModel;
    /**
     * Set by the image picker and null until an image is chosen. Validation fails while it is
     * null, and uploadImageToCloudStorage reads it at the end of the chain.
     */
    private Uri profileUri = null;
    private ImageView ivProfilePic;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_user);
        initView();
    }

    /**
     * Looks up the views, creates the auth state listener and wires the two click handlers.
     * Nothing here makes a network call.
     */
    private void initView() {
        databaseReference = FirebaseDatabase.getInstance().getReference();
        ivProfilePic = (ImageView) findViewById(R.id.ivProfilePic);

        mDatabase = FirebaseDatabase.getInstance().getReference();
        etName = (EditText)findViewById(R.id.etName);
        etEmail = (EditText)findViewById(R.id.etEmail);
        etPhone = (EditText)findViewById(R.id.etPhone);
        etVehicleRegistrationNumber = (EditText)findViewById(R.id.etVehicleRegistrationNumber);
        etVehicleLicence = (EditText)findViewById(R.id.etVehicleLicence);
        etVehicleInfo = (EditText)findViewById(R.id.etVehicleInfo);
        etPassword = (EditText)findViewById(R.id.etPassword);
        btnRegister = (Button) findViewById(R.id.btnRegister);
        spinnerVehicleType = (Spinner)findViewById(R.id.spinnerVehicleType);
        spinnerGender = (Spinner)findViewById(R.id.spinnerGender);

        mAuth = FirebaseAuth.getInstance();
        mAuthListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                FirebaseUser user = firebaseAuth.getCurrentUser();
                if (user != null) {
                    // User is signed in
                    Log.d(TAG, "onAuthStateChanged:signed_in:" + user.getUid());
                } else {
                    // User is signed out
                    Log.d(TAG, "onAuthStateChanged:signed_out");
                }
            }
        };

        ivProfilePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens only when READ_EXTERNAL_STORAGE is granted. A denial leaves
                // profileUri as it was, so validation still asks for a picture.
                Permiso.getInstance().requestPermissions(new Permiso.IOnPermissionResult() {
                    @Override
                    public void onPermissionResult(Permiso.ResultSet resultSet) {
                        if (resultSet.areAllPermissionsGranted()) {
                            openImagePicker();
                        }
                    }

                    @Override
                    public void onRationaleRequested(Permiso.IOnRationaleProvided callback, String... permissions) {
                        // Permiso asks for a rationale after an earlier denial. Passing callback
                        // to the dialog lets the request continue once the dialog closes.
                        Permiso.getInstance().showRationaleInDialog("Attention", "It seems Write permissions are denied, please enable write permissions for this app", null, callback);
                    }
                }, Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        });

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Registration starts only when every check passes. Otherwise the field errors and
                // the picture toast are the only feedback.
                if(validateFeilds()){
                    registerDriver();
                }
            }

            // Email is not checked here because registerDriver builds one from the phone number
            // when it is empty.
            private boolean validateFeilds() {
                boolean valid = true;
                boolean profilePicCheck = false,nameCheck = false, phoneCheck = false, passwordCheck = false, vehicleRegistrationCheck = false, vehicleLicenceCheck = false, vehicleInfoCheck = false;

                if(profileUri != null){
                    profilePicCheck = true;
                }
                if(etName.getText() != null && etName.getText().length() > 0){
                    nameCheck = true;
                }

                if(etPassword.getText() != null && etPassword.getText().length() > 0){
                    passwordCheck = true;
                }
                if(etPhone.getText() != null && etPhone.getText().length() > 0){
                    phoneCheck = true;
                }
                if(etVehicleRegistrationNumber.getText() != null && etVehicleRegistrationNumber.getText().length() > 0){
                    vehicleRegistrationCheck = true;
                }
                if(etVehicleLicence.getText() != null && etVehicleLicence.getText().length() > 0){
                    vehicleLicenceCheck = true;
                }
                if(etVehicleInfo.getText() != null && etVehicleInfo.getText().length() > 0){
                    vehicleInfoCheck = true;
                }

                // Every check runs before any error is set, so all empty fields are flagged at
                // once. For example, with an empty name and phone and a picture chosen, both
                // fields are marked and the method returns false.
                if(!nameCheck){
                    etName.setError("Required");
                }
                if(!passwordCheck){
                    etPassword.setError("Required");
                }
                if(!phoneCheck){
                    etPhone.setError("Required");
                }
                if(!vehicleRegistrationCheck){
                    etVehicleRegistrationNumber.setError("Required");
                }
                if(!vehicleLicenceCheck){
                    etVehicleLicence.setError("Required");
                }
                if(!vehicleInfoCheck){
                    etVehicleInfo.setError("Required");
                }

                if(!profilePicCheck){
                    Toast.makeText(RegisterDriver.this, "Profile pic required", Toast.LENGTH_SHORT).show();
                }

                // valid becomes false if any single check failed, including the picture check,
                // which only shows a toast.
                if(!nameCheck || !passwordCheck || !phoneCheck || !vehicleRegistrationCheck || !vehicleLicenceCheck || !vehicleInfoCheck || !profilePicCheck)
                    valid = false;

                return valid;
            }
        });
    }


    /**
     * Shows a bottom sheet. A chosen image is previewed in ivProfilePic, and the progress bar
     * stays visible until Picasso loads the image or fails.
     */
    private void openImagePicker() {
        TedBottomPicker tedBottomPicker = new TedBottomPicker.Builder(RegisterDriver.this)
                .setTitle("Select Profile Picture")
                .setOnImageSelectedListener(new TedBottomPicker.OnImageSelectedListener() {
                    @Override
                    public void onImageSelected(Uri imageUri) {
                        showImageProgressBar();
                        Picasso.with(RegisterDriver.this).load(imageUri).fit().centerCrop().into(ivProfilePic, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                                hideImageProgressBar();
                            }

                            @Override
                            public void onError() {
                                hideImageProgressBar();
                            }
                        });
                        // Assigned right away rather than in the Picasso callback, so the picture
                        // counts as chosen even if the preview fails to load.
                        profileUri = imageUri;
                    }
                })
                .create();

        tedBottomPicker.show(getSupportFragmentManager());
    }

    /**
     * Copies the form into a new DriverModel and then hands over to createDriver. No network call
     * happens here.
     */
    private void registerDriver(){
        driverModel=new DriverModel();
        if(etEmail.getText()!=null && etEmail.getText().length()>0)
            driverModel.setEmail(etEmail.getText().toString());
        else
            driverModel.setEmail(etPhone.getText().toString()+"@drivers.example");

        driverModel.setGender(spinnerGender.getSelectedItem().toString());
        driverModel.setPhone(etPhone.getText().toString());
        driverModel.setName(etName.getText().toString());
        driverModel.setAllowed_passenger(4);
        driverModel.setVehicle_license(etVehicleLicence.getText().toString());
        // Stored as the spinner position, not its text. loginDriver passes the same index to
        // GeoFireInfo, so reordering the spinner entries changes what the stored numbers mean.
        driverModel.setVehicle_type(spinnerVehicleType.getSelectedItemPosition());
        driverModel.setVehicle_registration(etVehicleRegistrationNumber.getText().toString());
        driverModel.setVehicle_info(etVehicleInfo.getText().toString());
        // getToken can return null before a token exists, and loginDriver writes the token again
        // after sign-in.
        driverModel.setFcmToken(FirebaseInstanceId.getInstance().getToken());
        driverModel.setTotalIncome(0);
        driverModel.setDisabled(false);
        // The Firebase server replaces ServerValue.TIMESTAMP with its own time when the model is
        // written.
        driverModel.setRegistrationTimestamp(ServerValue.TIMESTAMP);

        createDriver();
    }

    /**
     * Shows the dialog, then asks CheckPhoneExistsAsync whether the phone is taken. createAccount
     * runs only when the result says it is not.
     */
    private void createDriver() {
        showProgressDialog();
        new CheckPhoneExistsAsync(etPhone.getText().toString(), new AsyncResponse() {
            @Override
            public void processFinish(Object output) {
                // A null result hides the dialog and ends the flow with no message.
                if(output != null){
                    CheckNumberModel checkNumberModel = (CheckNumberModel) output;

                    if(checkNumberModel.getResult().isExists()){
                        etPhone.setError("Number already in use");
                        yoyoAnimate(etPhone);
                        hideProgressDialog();
                        Toast.makeText(getApplicationContext(), "Number already in use", Toast.LENGTH_LONG).show();
                    }else{
                        // The dialog is hidden here and shown again by createAccount, so it
                        // briefly disappears between the two steps.
                        hideProgressDialog();

                        createAccount(driverModel.getEmail(),etPassword.getText().toString());
                    }

                }else{
                    hideProgressDialog();
                }
            }
        }).execute();
    }

/**
 * Plays a 700 ms Tada animation on the given view to draw the eye to a field error.
 */
private void yoyoAnimate(View target) {
    YoYo.with(Techniques.Tada)
            .duration(700)
            .playOn(target);
}
    /**
     * Creates the Firebase user. A successful creation also signs the user in, which is why
     * getCurrentUser returns the new user in updateUserInfo and saveUserInfo.
     */
    private void createAccount(String email, String password) {
        Log.d(TAG, "createAccount:" + email);
        showProgressDialog();

        mAuth.createUserWithEmailAndPassword(email, password)
                .addOnCompleteListener(RegisterDriver.this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        Log.d(TAG, "createUserWithEmail:onComplete:" + task.isSuccessful());

                        // Any auth failure, such as an email already registered or a password
                        // Firebase rejects, ends the flow with a plain Failed toast.
                        if (!task.isSuccessful()) {
                            hideProgressDialog();
                            Toast.makeText(RegisterDriver.this, "Failed",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            // Profile and driver data need the newly created user
                            updateUserInfo();
                            saveUserInfo();
                            hideProgressDialog();
                            // Signs in again with the same credentials, and the remaining steps
                            // run in that sign-in's callback.
                            loginDriver(email, password);
                        }
                    }
                });
    }

    /**
     * Second half of the chain. After sign-in it writes the token, the phone index and the GeoFire
     * entry, then starts the upload, whose outcome decides whether the user reaches HomeActivity.
     */
    private void loginDriver(final String email, String password) {
        showProgressDialog();
        mAuth.signInWithEmailAndPassword(email,password)
                .addOnCompleteListener(this,new OnCompleteListener<AuthResult>(){
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        Log.d(TAG, "signInWithEmail:onComplete:" + task.isSuccessful());
                        if (!task.isSuccessful()) {
                            hideProgressDialog();
                            Log.w(TAG, "signInWithEmail:failed", task.getException());
                            Toast.makeText(RegisterDriver.this, "Failed",
                                    Toast.LENGTH_SHORT).show();
                        }
                        else{
                            hideProgressDialog();
                            // Overwrites only the fcmToken child of the record that saveUserInfo
                            // wrote, using the token read at this moment.
                            mDatabase.child("users/drivers").child(mAuth.getCurrentUser().getUid()).child("fcmToken").setValue(FirebaseInstanceId.getInstance().getToken());
                            // This local hides the mDatabase field, and both refer to the database
                            // root.
                            DatabaseReference mDatabase= FirebaseDatabase.getInstance().getReference();
                            // Indexes the phone number under Constants.USER_PHONE, pointing to a
                            // NameUserType built from the account email and the value 2.
                            mDatabase.child(Constants.USER_PHONE).child(etPhone.getText().toString()).setValue(new NameUserType(email,2));

                            DatabaseReference ref= FirebaseDatabase.getInstance().getReference("users_current_location/drivers");
                            GeoFire geoFire = new GeoFire(ref);
                            GeoFireInfo geoFireInfo = new GeoFireInfo(spinnerVehicleType.getSelectedItemPosition());
                            // Writes a GeoFire entry for this uid at latitude 0, longitude 0,
                            // carrying the vehicle type index from the spinner.
                            geoFire.setLocation(FirebaseAuth.getInstance().getCurrentUser().getUid(), new GeoLocation(0,0), geoFireInfo, null);
                            // profileUri is non-null here because validation required it before
                            // the chain began.
                            uploadImageToCloudStorage(profileUri);
                        }
                    }
                });
    }

    /**
     * Decodes the chosen image, compresses it and uploads it to Storage. Only the success callback
     * stores the URL, creates the session and moves to HomeActivity, so a failed upload leaves the
     * user signed in on this screen.
     */
    private void uploadImageToCloudStorage(Uri uri) {
        try {
            // Utility.decodeUri is called with 64 as its third argument. It is what can throw the
            // FileNotFoundException handled by the catch below.
            Bitmap bitmap = Utility.decodeUri(this, uri, 64);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Quality 100 is the top of the JPEG 0 to 100 scale.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] data = baos.toByteArray();
            if (data != null) {

                final ProgressDialog progressDialog = new ProgressDialog(this);
                progressDialog.setTitle("Updating Profile Pic");
                progressDialog.show();

                FirebaseStorage storage = FirebaseStorage.getInstance();
                StorageReference storageRef = storage.getReferenceFromUrl("gs://YOUR_PROJECT_ID.appspot.com");
                // Create a storage reference from our app
                StorageReference profilePicRef = storageRef.child("oyicabs/users/profilePic").child(FirebaseAuth.getInstance().getCurrentUser().getUid());

                // Each picture is stored under the driver's uid, so a second upload for the same
                // uid replaces the earlier object.
                UploadTask uploadTask = profilePicRef.putBytes(data);

                uploadTask.addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        // Handle unsuccessful uploads
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), exception.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        // The download URL from the finished upload is what gets stored in the
                        // driver record below.
                        Uri downloadUrl = taskSnapshot.getDownloadUrl();
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(),"Done",Toast.LENGTH_LONG).show();
                        // Adds profilePic to the driver node that saveUserInfo wrote, leaving its
                        // other fields in place.
                        databaseReference.child("users/drivers").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("profilePic").setValue(downloadUrl.toString());

                        // The login session is created only here, after the last step in the chain
                        // succeeds.
                        SessionManager sessionManager = new SessionManager(RegisterDriver.this);
                        sessionManager.createLoginSession();

                        Intent i = new Intent(RegisterDriver.this, HomeActivity.class);
                        i.addCategory(Intent.CATEGORY_LAUNCHER);
                        startActivity(i);

                        // finish removes this screen, so pressing Back in HomeActivity does not
                        // return to the form.
                        finish();

                    }
                }).addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                        // Percentage of bytes sent. For example, 512 of 2048 gives 25.0, shown as
                        // 25% after the int cast.
                        double progress = (100.0 * taskSnapshot.getBytesTransferred()) / taskSnapshot.getTotalByteCount();
                        progressDialog.setMessage("Uploaded " + ((int) progress) + "%...");
                    }
                });
            }
        } catch (FileNotFoundException e) {
            // A missing file is logged and told, as a failed upload is. No dialog, upload,
            // session or navigation follows.
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sets the Firebase display name to the driver's name. The result is only logged, and a
     * failure does not stop registration.
     */
    private void updateUserInfo(){
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

        UserProfileChangeRequest profileUpdates = new UserProfileChangeRequest.Builder()
                .setDisplayName(driverModel.getName())
                .build();

        assert user != null;
        user.updateProfile(profileUpdates).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    Log.d(TAG, "User profile updated.");
                }
            }
        });
    }


    /**
     * Saves driverModel in two ways: directly to the database, and through
     * InsertNewUserDataStoreAsync with a freshly fetched ID token.
     */
    private void saveUserInfo(){
        // getToken(true) forces a refresh, so the async store receives a newly issued token. If
        // the fetch fails, only the database write below happens.
        FirebaseAuth.getInstance().getCurrentUser().getToken(true).addOnCompleteListener(new OnCompleteListener<GetTokenResult>(){
            @Override
            public void onComplete(@NonNull Task<GetTokenResult> task) {
                if(task.isSuccessful()){
                    String idToken = task.getResult().getToken();
                    new InsertNewUserDataStoreAsync(driverModel, idToken).execute();
                }

            }
        });

        // Runs right away without waiting for the token, and replaces the whole users/drivers/uid
        // node. The fcmToken and profilePic writes made later in the chain add to this node.
        FirebaseDatabase.getInstance().getReference().child("users/drivers").child(mAuth.getCurrentUser().getUid()).setValue(driverModel);
    }

    /**
     * Creates one non-cancelable indeterminate dialog on first use and reuses it on every later
     * call.
     */
    private void showProgressDialog(){
        if(mProgressDialog == null){
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage("Loading..");
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCancelable(false);
        }
        mProgressDialog.show();
    }
    /**
     * Does nothing if the dialog was never created or is already hidden, so extra calls are
     * harmless.
     */
    private void hideProgressDialog(){
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Removes the preview progress bar from the layout once Picasso finishes, whether it succeeded
     * or failed.
     */
    private void hideImageProgressBar() {
        findViewById(R.id.progressBar).setVisibility(View.GONE);
    }

    private void showImageProgressBar() {
        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
    }
}
