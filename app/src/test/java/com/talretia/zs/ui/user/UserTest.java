/*
 * Robolectric tests that drive the login, personal-center, crop and nickname screens against the
 * test server from TestApi, then check the screen state, the server's user record and what
 * UserOperationUtil holds locally. Before each test the server is fetched again, and the type
 * helper fills an EditText by id. Each test builds its own activities, and most log in first
 * through TestApi.login. Every test uses its own phone number, so the server's per-phone records
 * from one test are never read by another. Activities started for a result are built by hand from
 * the intent the shadow recorded, and their result is passed back with receiveResult.
 */
package com.talretia.zs.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.talretia.zs.TestApi.click;
import static com.talretia.zs.TestApi.toast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.luck.picture.lib.ImagePickActivity;
import com.talretia.data.model.user.UserInfo;
import com.talretia.data.repository.UserOperationUtil;
import com.talretia.server.ApiServer;
import com.talretia.zs.R;
import com.talretia.zs.TestApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class UserTest {

    private ApiServer server;

    @Before
    public void setUp() {
        server = TestApi.server();
    }

    /**
     * Casts the found view to EditText, so the id must name an EditText or a ClassCastException is
     * thrown.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void loginWithTheLoggedCodeStoresTheTokenAndReturnsOk() {
        String phone = "13800009001";
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView sms = login.findViewById(R.id.tvGetVerifyCode);
        type(login, R.id.etPhoneNumber, phone);
        click(sms);
        // Treats a button text ending in "s" as the countdown having started; the disabled check
        // only means something once that label shows.
        TestApi.await(() -> sms.getText().toString().endsWith("s"));
        assertFalse(sms.isEnabled());

        // A wrong code shows the server's message; the countdown keeps the SMS button disabled.
        type(login, R.id.etVerificationCode, "1");
        click(login.findViewById(R.id.btLogin));
        // "验证码错误" is the message Api.checkSms refuses a mismatched code with, so the one-digit
        // code got past the activity's own checks and reached the server.
        TestApi.await(() -> "验证码错误".equals(toast()));
        assertFalse(sms.isEnabled());

        // Reads the code the server generated for this phone when the SMS button was tapped.
        type(login, R.id.etVerificationCode, server.smsCode(phone));
        click(login.findViewById(R.id.btLogin));
        TestApi.await(login::isFinishing);
        // A successful login finishes the activity with RESULT_OK, and the stored token must equal
        // the token in the server's record for that phone.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(server.user(phone).get("token"), UserOperationUtil.getUserToken());
    }

    @Test
    public void eachCheckShowsItsMessageAndSendsNothing() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        String good = "13800009002";
        // Each row holds a phone, a code and the name of the string resource expected as the
        // toast: an empty phone, a seven-digit phone, an empty code, then a code containing a
        // letter.
        String[][] cases = {{"", "1", "phone_number_not_empty"}, {"1380000", "1", "please_input_correct_phone_number"},
                {good, "", "verification_code_not_empty"}, {good, "12a4", "please_input_correct_verification_code"}};
        for (String[] c : cases) {
            type(login, R.id.etPhoneNumber, c[0]);
            type(login, R.id.etVerificationCode, c[1]);
            click(login.findViewById(R.id.btLogin));
            // Looks up the resource id from its name at run time; a misspelt name gives 0, and
            // getString(0) then throws instead of waiting.
            int res = login.getResources().getIdentifier(c[2], "string", login.getPackageName());
            TestApi.await(() -> login.getString(res).equals(toast()));
        }
        // "2380000900" has ten digits and starts with 2, so the SMS request has to be refused
        // locally: the button stays enabled and the server holds no code for that number.
        type(login, R.id.etPhoneNumber, "2380000900");
        click(login.findViewById(R.id.tvGetVerifyCode));
        assertTrue(login.findViewById(R.id.tvGetVerifyCode).isEnabled());
        assertNull(server.smsCode("2380000900"));
        // The server creates a user only on a successful login, so a null record shows that no
        // login request for the valid number got through.
        assertNull(server.user(good));
        assertFalse(login.isFinishing());
    }

    @Test
    public void aSavedProfileWithoutTokenKeepsTheToken() {
        TestApi.login("13800009003");
        String token = UserOperationUtil.getUserToken();
        UserInfo profile = new UserInfo();
        // Appending "1" gives an id that differs from the logged-in user's (for example "10003"
        // becomes "100031"), and the profile carries no token at all.
        profile.setUser_id(UserOperationUtil.getUserID() + "1");
        profile.setUser_nickname("x");
        Intent intent = new Intent().putExtra("UserInfo", profile);
        Robolectric.buildActivity(PersonalCenterActivity.class, intent).setup();
        // The screen saves the profile from the intent, but the stored token has to survive even
        // though that profile has none.
        assertEquals(token, UserOperationUtil.getUserToken());
        assertEquals("x", UserOperationUtil.getUserInfo().getUser_nickname());
    }

    @Test
    public void logoutFromThePersonalCenterClearsTheUser() {
        TestApi.login("13800009004");
        PersonalCenterActivity pc = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        click(pc.findViewById(R.id.tvUserLogout));
        // Logging out asks for confirmation first; only tapping confirm in the newest dialog
        // finishes the screen and clears the login.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.mTextConfirm));
        TestApi.await(pc::isFinishing);
        assertFalse(UserOperationUtil.whetherLogin());
    }

    @Test
    public void aCroppedPictureBecomesTheAvatarAndGenderAndNicknameReachTheServer() throws Exception {
        String phone = "13800009005";
        TestApi.login(phone);
        PersonalCenterActivity pc = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        // Waits until the account label shows the phone, meaning the profile has loaded before any
        // editing starts.
        TestApi.await(() -> phone.equals(((TextView) pc.findViewById(R.id.tvUserAccount)).getText().toString()));
        ShadowActivity shadow = shadowOf(pc);

        click(pc.findViewById(R.id.rlHead));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tvPhotoAlbum));
        // Choosing the album must start ImagePickActivity; that intent is kept so the result below
        // can be matched to it.
        Intent pick = shadow.getNextStartedActivity();
        assertEquals(ImagePickActivity.class.getName(), pick.getComponent().getClassName());
        File png = File.createTempFile("pick", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // Writes a real 40×40 PNG to a temp file so the crop screen has an image it can
            // decode.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(png.getPath());
        // Hands back the picked path in ImagePickActivity.EXTRA_PATHS as if the picker had
        // returned it, which makes the personal center start the crop screen next.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra(ImagePickActivity.EXTRA_PATHS, paths));
        Intent cropIntent = shadow.getNextStartedActivity();
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, cropIntent).setup().get();
        // Grants the storage permission after the crop screen is set up and before finish is
        // tapped.
        shadowOf(crop.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(crop.findViewById(R.id.bt_crop_finish));
        assertTrue(crop.isFinishing());
        // Passes the crop screen's own result code and intent back to the personal center, which
        // then uploads the image and saves it as the avatar.
        shadow.receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        // Api.upload answers with a URL under "upload/", so the server's avatar containing
        // "/upload/" shows that the uploaded file became the avatar.
        TestApi.await(() -> server.user(phone).get("user_avatar").contains("/upload/"));
        // The local copy of the user has to pick up the same uploaded avatar.
        TestApi.await(() -> UserOperationUtil.getUserInfo().getUser_avatar().contains("/upload/"));

        click(pc.findViewById(R.id.flGender));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tvGenderMan));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tvGenderConfirm));
        // Choosing man and then confirming must send user_sex "1", which Api.edit accepts because
        // it matches [012].
        TestApi.await(() -> "1".equals(server.user(phone).get("user_sex")));

        click(pc.findViewById(R.id.flNick));
        Intent edit = shadow.getNextStartedActivity();
        EditNickActivity nick = Robolectric.buildActivity(EditNickActivity.class, edit).setup().get();
        // The nickname is typed with spaces on both sides.
        type(nick, R.id.etUserNick, " 新的昵称 ");
        click(nick.findViewById(R.id.tvToolbarRight));
        shadow.receiveResult(edit, shadowOf(nick).getResultCode(), shadowOf(nick).getResultIntent());
        // Api.Req.get trims every parameter, so this check would pass even if the app sent the
        // spaces; the label check below covers what the screen shows.
        TestApi.await(() -> "新的昵称".equals(server.user(phone).get("user_nickname")));
        TestApi.await(() -> "新的昵称".equals(((TextView) pc.findViewById(R.id.tvUserNick)).getText().toString()));
    }

    @Test
    public void theGenderDialogMarksTheTappedGender() {
        TestApi.login("13800009006");
        PersonalCenterActivity pc = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        click(pc.findViewById(R.id.flGender));
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.findViewById(R.id.tvGenderMan));
        // Tapping man must select that option and leave woman unselected before anything is
        // confirmed.
        assertTrue(dialog.findViewById(R.id.tvGenderMan).isSelected());
        assertFalse(dialog.findViewById(R.id.tvGenderWoman).isSelected());
    }
}
