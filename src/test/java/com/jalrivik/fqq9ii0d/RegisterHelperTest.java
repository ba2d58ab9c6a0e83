/*
 * Drives RegisterHelper's code-entry dialog through Robolectric by typing into its fields,
 * pressing its buttons and reading the next dialog's message or the latest toast. State carries
 * across calls: the machine code persists between shows, and the expiry date sits in the "config"
 * preferences under final_date. Helpers build dated and AES-encrypted codes in the form the dialog
 * parses.
 */
package com.jalrivik.fqq9ii0d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.util.Base64;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.jalrivik.fqq9ii0d.urlhttp.aqgwyjrv;
import com.jalrivik.fqq9ii0d.urlhttp.ny0l35bp;

import java.nio.charset.StandardCharsets;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterHelperTest {
    private static final String FAILED = "注册码校验失败，请重新输入注册码";
    private static final String KEY = "key00000key00000"; // keyCode "key", cut or padded to 8, doubled
    private final Activity activity = Robolectric.setupActivity(Activity.class);

    /**
     * With randomFlag "true" the machine code is six digits 1–9, kept across shows. With "false"
     * it equals getUniqueId.
     */
    private AlertDialog show(String randomFlag, String isLongCode) {
        RegisterHelper.show(activity, "提示", "key", randomFlag, isLongCode);
        AlertDialog dialog = latest();
        assertEquals("请输入注册码", shadowOf(dialog).getTitle().toString());
        return dialog;
    }

    private static AlertDialog latest() {
        // Runs pending main-looper work first, so a dialog opened by show or by a click is the one
        // returned.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static EditText field(AlertDialog dialog, int index) {
        // Fields are children of the dialog's LinearLayout by index (2 is the machine code, 4 the
        // code entry), so reordering that layout breaks every test.
        return (EditText) ((LinearLayout) shadowOf(dialog).getView()).getChildAt(index);
    }

    private static String machineCode(AlertDialog dialog) {
        return field(dialog, 2).getText().toString();
    }

    // the message of the dialog that a button opens
    private static String press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        return shadowOf(latest()).getMessage().toString();
    }

    private static String submit(AlertDialog dialog, String code) {
        field(dialog, 4).setText(code);
        return press(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    // a code whose date suffix lies this many days from now
    private static String dated(String code, long days) {
        // Whole days since the helper's start date plus the offset, times 23, in hex; for example
        // 100 days gives 2300, which is 8fc.
        long fromStart = (System.currentTimeMillis() - new Date("2019/12/1").getTime()) / 86400000L + days;
        return code + Integer.toHexString((int) (23 * fromStart));
    }

    private static String encrypt(String text, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.DEFAULT);
    }

    @Test
    public void machineCodeIsKeptOrTakenFromTheDevice() {
        String code = machineCode(show("true", "false"));
        assertTrue(code.matches("[1-9]{6}"));
        assertEquals(code, machineCode(show("true", "false")));
        assertEquals(RegisterHelper.getUniqueId(activity), machineCode(show("false", "false")));
        assertTrue(machineCode(latest()).matches("[0-9a-f]{6}"));
    }

    @Test
    public void clickOnMachineCodeCopiesIt() {
        EditText machineCode = field(show("true", "false"), 2);
        machineCode.performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(machineCode.getText().toString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("机器码已经拷贝到剪切板", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongEmptyOrCancelledCodeIsRefused() {
        // A wrong code and an empty one both get the same failure message, while cancelling gets
        // one saying a code is required.
        assertEquals(FAILED, submit(show("true", "false"), "zzzzzz"));
        assertEquals(FAILED, submit(show("true", "false"), ""));
        assertEquals("您必须输入注册码才能使用本软件", press(show("true", "false"), DialogInterface.BUTTON_NEGATIVE));
    }

    @Test
    public void datedCodesAreRefusedAndAFutureDateIsKept() {
        // A past date is refused without storing anything, but a future one is saved even though
        // the code fails, so the next show toasts the expiry.
        assertEquals(FAILED, submit(show("true", "false"), dated("zzzzzz", -30)));
        assertEquals("", aqgwyjrv.getConfig(activity, "final_date", ""));
        assertEquals(FAILED, submit(show("true", "false"), dated("zzzzzz", 30)));
        show("true", "false");
        assertTrue(ShadowToast.getTextOfLatestToast().matches("您的注册码将在\\d{4}年\\d{2}月\\d{2}日0点到期"));
    }

    @Test
    public void expiredDateAsksForANewCode() {
        // Epoch 0 is long past, so show opens the expiry dialog first, and its negative button
        // leads back to code entry.
        aqgwyjrv.setConfig(activity, "final_date", new Date(0).toString());
        RegisterHelper.show(activity, "提示", "key", "true", "false");
        assertEquals("您的注册码已经过期，请重新输入新的注册码", shadowOf(latest()).getMessage().toString());
        latest().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("请输入注册码", shadowOf(latest()).getTitle().toString());
    }

    @Test
    public void hexDecodeTakesMultiplesOf23() {
        // 0x2e is 46 = 2 × 23, giving 2. 0x2f is 47, not a multiple, and "zz" is not hex; both
        // give -1.
        assertEquals(2, RegisterHelper.hexDecode("2e"));
        assertEquals(-1, RegisterHelper.hexDecode("2f"));
        assertEquals(-1, RegisterHelper.hexDecode("zz"));
    }

    @Test
    public void decodeECBDecryptsWithTheKeyOnly() throws Exception {
        // Round-trips through the same AES mode, then checks that input that isn't valid
        // ciphertext and a different key both come back empty.
        assertEquals("abcdef17", ny0l35bp.decodeECB(encrypt("abcdef17", KEY), KEY));
        assertEquals("", ny0l35bp.decodeECB("%%%", KEY));
        assertEquals("", ny0l35bp.decodeECB(encrypt("abcdef17", "other00000other0"), KEY));
    }

    @Test
    public void encryptedWrongLongCodeIsRefused() throws Exception {
        // With isLongCode "true", a code encrypted under the right key still fails when its
        // plaintext is not a valid code.
        assertEquals(FAILED, submit(show("true", "true"), encrypt("zzzzzz", KEY)));
    }
}
