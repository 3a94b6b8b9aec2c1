/*
 * Holds date, hex and time-window helpers plus a click throttle that keeps its last accepted click
 * in a static field. Age checks work from a Date or a millisecond timestamp string, and the
 * prohibited-hours check reads Constant.NONAGEPROHIBITTIME.
 */
package com.torrevan.plugin.antiaddiction.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.Calendar;
import java.util.Date;

public class CommonUtils {
    private static long lastClick;

    /**
     * @return 年龄
     * @Description: 根据出生日期获得年龄
     */
    public static int getAgeByBirth(Date birthDay) {
        Calendar cal = Calendar.getInstance();

        // A birthday later than now yields age 0.
        if (cal.getTime().before(birthDay)) {
            Log.e("EDF", "The birthDay is before Now.It's unbelievable!");
            return 0;
        }
        int yearNow = cal.get(Calendar.YEAR);
        int monthNow = cal.get(Calendar.MONTH) + 1;
        int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);
        cal.setTime(birthDay);

        int yearBirth = cal.get(Calendar.YEAR);
        int monthBirth = cal.get(Calendar.MONTH) + 1;
        int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);
        int age = yearNow - yearBirth;

        // The year difference drops by one until this year's birthday is reached: 18 years apart,
        // born in month 5 on day 10, today month 5 day 9 gives 17, while day 10 keeps 18.
        if (monthNow <= monthBirth) {
            if (monthNow == monthBirth) {
                if (dayOfMonthNow < dayOfMonthBirth)
                    age--;
            } else {
                age--;
            }
        }
        return age;
    }

    public static String hex(byte[] buf) {
        final StringBuilder result = new StringBuilder();
        for (int i = 0; i < buf.length; i++) {
            // OR-ing with 0x100 forces three hex digits so substring(1, 3) keeps a leading zero:
            // byte 0x0a becomes 10a, then 0a.
            result.append(Integer.toHexString((buf[i] & 0xff) | 0x100)
                    .substring(1, 3));
        }
        return result.toString();
    }

    public static String hexStringToString(String s) {
        if (s == null || s.equals("")) {
            return null;
        }
        s = s.replace(" ", "");
        // Halving ignores an odd trailing digit; a pair that fails to parse leaves a zero byte,
        // and if GBK decoding fails the space-stripped input is returned.
        byte[] baKeyword = new byte[s.length() / 2];
        for (int i = 0; i < baKeyword.length; i++) {
            try {
                baKeyword[i] = (byte) (0xff & Integer.parseInt(
                        s.substring(i * 2, i * 2 + 2), 16));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            s = new String(baKeyword, "gbk");
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return s;
    }

    /**
     * @return 是否未满18岁
     * @Description: 根据出生日期(毫秒时间戳)判断是否未成年
     */
    public static boolean isMinor(String birthday) {
        Calendar cal = Calendar.getInstance();
        Date birthDay = new Date();
        // A non-numeric string throws NumberFormatException; both month values are zero-based, so
        // they compare directly.
        birthDay.setTime(Long.parseLong(birthday));

        int yearNow = cal.get(Calendar.YEAR);
        int yearBirth = birthDay.getYear() + 1900;

        if (yearNow - yearBirth > 18) {
            return false;
        }

        // With exactly 18 years apart, the user counts as an adult only once the birthday month
        // and day have passed; on the birthday itself the result is still true.
        if (yearNow - yearBirth == 18) {

            if (cal.get(Calendar.MONTH) > birthDay.getMonth()) {
                return false;
            } else if (cal.get(Calendar.MONTH) == birthDay.getMonth()) {

                if (cal.get(Calendar.DATE) > birthDay.getDate()) {
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean isInLimitTime(long remain) {
        if (TextUtils.isEmpty(Constant.NONAGEPROHIBITTIME)) {
            return false;
        }
        // Hours are inclusive at both ends and a start after the end wraps past midnight, so 22-8
        // matches hour 23 and hour 5 but not 12; a value without '-' or with non-numeric parts
        // throws.
        String[] times = Constant.NONAGEPROHIBITTIME.split("-");
        int beforeTime = Integer.parseInt(times[0]);
        int afterTime = Integer.parseInt(times[1]);

        Calendar calendar = Calendar.getInstance();
        // remain is read as epoch milliseconds and only its local hour is compared.
        calendar.setTimeInMillis(remain);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);

        if (beforeTime <= afterTime && hour >= beforeTime && hour <= afterTime) {
            return true;
        } else if (afterTime < beforeTime && (hour >= beforeTime || hour <= afterTime)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isNotFastClick() {
        // Clicks within 1000 ms of the last accepted one are rejected and do not move the window.
        if ((System.currentTimeMillis() - lastClick) <= 1000) {
            return false;
        }
        lastClick = System.currentTimeMillis();
        return true;

    }

    public static void doPointClickData(Context context, String eventId, String event, String step) {
    }
}
