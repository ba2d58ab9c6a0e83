/*
 * Gates app use behind a registration code tied to a six-character machine code. show picks the
 * machine code, either a random six-digit code persisted under "machineCode" or six hex digits of
 * an MD5 of the device's ANDROID_ID and serial, then checks a stored expiry and a stored
 * registered flag, and opens the entry dialog from showRegister only when the code is expired or
 * unregistered. showRegister accepts a code whose first six characters must equal six hex digits
 * of MD5(machine code + keyCode), optionally followed by a hex day count that getFinalDate turns
 * into an expiry. The static machineCode carries the code from show into the dialog, so show must
 * run first.
 */
package com.jalrivik.fqq9ii0d;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.provider.Settings;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrivik.fqq9ii0d.urlhttp.aqgwyjrv;
import com.jalrivik.fqq9ii0d.urlhttp.ny0l35bp;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class RegisterHelper {
    /**
     * Set by show on every call and read by showRegister and its OK handler; empty until show
     * runs.
     */
    private static String machineCode = "";
    /**
     * No code in this class assigns it, so it stays false: show applies the expiry and registered
     * checks and the dialog shows the real machine code.
     */
    private static boolean isShowEveryTime=false;


    /**
     * randomFlag and isLongCode count as true only when they equal "true" ignoring case; any other
     * value is false and null throws.
     */
    public static  void show(final Activity context,String tips,final String keyCode,String randomFlag,final String isLongCode){
        if(randomFlag.toLowerCase().equals("true")){
            machineCode = aqgwyjrv.getConfig(context,"machineCode","");
            // The random code is generated once and stored, so later calls reuse the same six
            // digits.
            if("".equals(machineCode)){
                machineCode = getRandomString(6);
                aqgwyjrv.setConfig(context,"machineCode",machineCode);
            }
        }else {
            machineCode = getUniqueId(context);
        }

        if(!isShowEveryTime) {
            // final_date holds Date.toString text written by the OK handler, which the
            // Date(String) constructor parses back.
            if (!aqgwyjrv.getConfig(context, "final_date", "").equals("")) {
                Date d1 = new Date(aqgwyjrv.getConfig(context, "final_date", ""));
                Date d2 = new Date();
                // An expiry at or before now counts as expired; returning here skips the
                // registered check below, so the user must enter a new code even though is_reg_ok
                // may still be "true".
                if (d1.compareTo(d2) <= 0) {
                    AlertDialog alertDialog1 = new AlertDialog.Builder(context).create();
                    alertDialog1.setMessage("您的注册码已经过期，请重新输入新的注册码");
                    alertDialog1.setTitle("提示信息");
                    alertDialog1.setCancelable(false);
                    alertDialog1.setButton(DialogInterface.BUTTON_NEGATIVE, "确定",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    showRegister(context,tips,keyCode,isLongCode);
                                }
                            });
                    alertDialog1.show();
                    return;
                } else {
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
                    // Not yet expired: the user is told the expiry day and the registered check
                    // below still runs.
                    Toast.makeText(context, "您的注册码将在" + formatter.format(d1) + "0点到期", Toast.LENGTH_LONG).show();
                }
            }

            // Registration counts only when the flag is "true" and the code saved under
            // "machinecode" (lowercase, a different key from "machineCode" above) equals the
            // current machine code, so a changed device id reopens the dialog.
            if (aqgwyjrv.getConfig(context, "is_reg_ok", "").equals("true") && aqgwyjrv.getConfig(context, "machinecode", "").equals(machineCode)) {
                return;
            }
        }

        showRegister(context,tips,keyCode,isLongCode);
    }

    /**
     * Builds a vertical form in code: tips, a read-only machine-code field that copies itself to
     * the clipboard on click, and an entry field. The dialog is not cancelable and every failure
     * path ends in System.exit.
     */
    private static void showRegister(final Activity context, String tips, final String keyCode,final String isLongCode){
        final LinearLayout aboutLayout = new LinearLayout(context);
        TextView tvAppName = new TextView(context);
        tvAppName.setText(tips + "\n\r");
        aboutLayout.addView(tvAppName);
        TextView tvMachineTips = new TextView(context);
        tvMachineTips.setText("您的机器码（点击下方机器码复制）：");
        aboutLayout.addView(tvMachineTips);
        final EditText tvMachineCode = new EditText(context);
        tvMachineCode.setText(isShowEveryTime?getRandomString(10):machineCode);
        tvMachineCode.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // TYPE_NULL and a null key listener block editing and the soft keyboard, while
        // setTextIsSelectable still allows selection.
        tvMachineCode.setInputType(InputType.TYPE_NULL);
        tvMachineCode.setKeyListener(null);
        tvMachineCode.setTextIsSelectable(true);
        tvMachineCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager  clipboardManager = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText(tvMachineCode.getText(), tvMachineCode.getText());
                clipboardManager.setPrimaryClip(mClipData);
                Toast.makeText(context,"机器码已经拷贝到剪切板",Toast.LENGTH_SHORT).show();
            }
        });
        aboutLayout.addView(tvMachineCode);
        TextView tvRegisterCodeTips = new TextView(context);
        tvRegisterCodeTips.setText("您的注册码（长按下方输入框粘贴注册码）：");
        aboutLayout.addView(tvRegisterCodeTips);
        final EditText tvRegistCode = new EditText(context);
        tvRegistCode.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        aboutLayout.addView(tvRegistCode);
        aboutLayout.setOrientation(LinearLayout.VERTICAL);

        aboutLayout.setPadding(10, 10, 10, 10);
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle("请输入注册码");
        alertDialog.setView(aboutLayout);


        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        String registerCode = tvRegistCode.getText().toString().trim();
                        // Long codes are decrypted first with a 16-character key: keyCode's first
                        // eight characters, zero-padded, written twice; keyCode "abc" gives
                        // "abc00000abc00000".
                        if(isLongCode.toLowerCase().equals("true")){
                            String ECB_PASSWORD = (keyCode+"00000000000").substring(0, 8);
                            registerCode = ny0l35bp.decodeECB(registerCode,ECB_PASSWORD+ECB_PASSWORD);
                        }
                        String show = "";
                        // Six characters or fewer means no expiry; longer codes split, for example
                        // "a1b2c32e" into fingerprint "a1b2c3" and day suffix "2e".
                        if (registerCode.length() > 6) {
                            String str2 = registerCode.substring(6);
                            registerCode = registerCode.substring(0, 6);
                            final Date lastDate = getFinalDate(str2);
                            Date d2 = new Date();  //定义现在日期
                            // A passed expiry ends the app after the notice instead of allowing a
                            // retry.
                            if (lastDate.compareTo(d2) <= 0) {
                                AlertDialog alertDialog1 = new AlertDialog.Builder(context).create();
                                alertDialog1.setMessage("注册码校验失败，请重新输入注册码");
                                alertDialog1.setTitle("提示信息");
                                alertDialog1.setCancelable(false);
                                alertDialog1.setButton(DialogInterface.BUTTON_NEGATIVE, "确定",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                System.exit(0);
                                            }
                                        });
                                alertDialog1.show();
                                return;
                            } else {
                                // Stored with toString so show can parse it back with the
                                // Date(String) constructor.
                                aqgwyjrv.setConfig(context, "final_date", lastDate.toString());
                                SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
                                show = "注册码校验成功，您的注册码将在" + formatter.format(lastDate) + "0点到期";
                            }
                        } else {
                            show = "注册码校验成功，您可以无限制使用本软件了";
                        }
                        // The fingerprint uses the text in the machine-code field, which equals
                        // machineCode while isShowEveryTime is false.
                        String md5 = getFingerPrint(tvMachineCode.getText().toString(),keyCode);
                        if (md5.equals(registerCode)) {
                            // Success persists the flag and the machine code that show later
                            // compares against.
                            aqgwyjrv.setConfig(context, "is_reg_ok", "true");
                            aqgwyjrv.setConfig(context, "machinecode", machineCode);

                            AlertDialog alertDialog1 = new AlertDialog.Builder(context).create();
                            alertDialog1.setMessage(show);
                            alertDialog1.setTitle("提示信息");
                            alertDialog1.setCancelable(false);
                            alertDialog1.setButton(DialogInterface.BUTTON_NEGATIVE, "确定",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                        }
                                    });
                            alertDialog1.show();
                        } else {
                            AlertDialog alertDialog1 = new AlertDialog.Builder(context).create();
                            alertDialog1.setMessage("注册码校验失败，请重新输入注册码");
                            alertDialog1.setTitle("提示信息");
                            alertDialog1.setCancelable(false);
                            alertDialog1.setButton(DialogInterface.BUTTON_NEGATIVE, "确定",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            System.exit(0);
                                        }
                                    });
                            alertDialog1.show();
                        }

                    }
                });

        // Cancelling does not return to the entry dialog: the notice's only button exits the
        // process.
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                AlertDialog alertDialog1 = new AlertDialog.Builder(context).create();
                alertDialog1.setMessage("您必须输入注册码才能使用本软件");
                alertDialog1.setTitle("提示信息");
                alertDialog1.setCancelable(false);
                alertDialog1.setButton(DialogInterface.BUTTON_NEGATIVE, "确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                System.exit(0);
                            }
                        });
                alertDialog1.show();
            }
        });
        alertDialog.setCancelable(false);
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Consuming the search key keeps it from acting on the dialog; every other key
                // passes through.
                if (keyCode == KeyEvent.KEYCODE_SEARCH)
                    return true;
                else
                    return false; // 默认返回 false
            }
        });

        alertDialog.show();
    }

    /**
     * Accepts only hex values that are multiples of 23 and returns the quotient: "2e" is 46,
     * giving 2; "2f" is 47 and gives -1, as does non-hex or empty text.
     */
    public static int hexDecode(String input)
    {
        try {
            int num = Integer.parseInt(input, 16);
            if(num%23 ==0)
                return num/23;
        } catch (java.lang.NumberFormatException nfe) {
            // not a hex number
        }
        return -1;
    }

    /**
     * nextInt(9) yields index 0 to 8, so the result holds only digits 1 to 9, never 0.
     */
    public static String getRandomString(int length) {
        String str = "123456789";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(9);
            sb.append(str.charAt(number));
        }
        return sb.toString();
    }

    /**
     * Adds hexDecode's day count to a fixed base date in the local time zone: "2e" gives two days
     * after it, and any rejected input gives -1, one day before it.
     */
    public static Date getFinalDate(String input)
    {
        int num = hexDecode(input);
        Calendar c = Calendar.getInstance();
        c.setTime(new Date("2019/12/1"));
        c.add(Calendar.DAY_OF_YEAR, num);
        return c.getTime();
    }

    /**
     * Returns the first six lowercase hex digits of MD5(m + keyCode), or null if MD5 is
     * unavailable.
     */
    public static String getFingerPrint(String m,String keyCode) {
        String md5 =null;
        try {
            md5 = getMD5Hex(m + keyCode).substring(0, 6);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return md5;
    }

    public static String getMD5Hex(String input) throws NoSuchAlgorithmException {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        md5.update(input.getBytes());
        byte[] result = md5.digest();
        return convertByteToHex(result);
    }

    private static String convertByteToHex(byte[] byteData) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < byteData.length; i++) {
            // Adding 0x100 forces three hex digits so substring(1) keeps exactly two: byte 0x0a
            // becomes 266, "10a", then "0a".
            sb.append(Integer.toString((byteData[i] & 0xff) + 0x100, 16).substring(1));
        }
        return sb.toString();
    }

    /**
     * Hashes ANDROID_ID joined with Build.SERIAL and keeps six hex digits; if MD5 is unavailable
     * the raw joined text is returned unshortened.
     */
    public static String getUniqueId(Context mContext){
        String ANDROID_ID = Settings.Secure.getString(mContext.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        String id = ANDROID_ID + Build.SERIAL;

        try {
            return toMD5(id).substring(0,6);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return id;
    }

    /**
     * Gives the same 32-character lowercase hex as getMD5Hex, padding single digits with a leading
     * "0" instead of the 0x100 trick.
     */
    private static String toMD5(String text) throws NoSuchAlgorithmException {
        MessageDigest messageDigest = MessageDigest.getInstance("MD5");
        byte[] b = messageDigest.digest(text.getBytes());
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < b.length; i++) {
            int j = b[i] & 0xff;
            String hex = Integer.toHexString(j);
            if (hex.length() < 2) {
                builder.append(0);
            }
            builder.append(hex);
        }
        return builder.toString();
    }
}
