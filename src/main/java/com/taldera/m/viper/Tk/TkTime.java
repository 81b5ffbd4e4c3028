package com.taldera.m.viper.Tk;

import android.content.Intent;

import com.taldera.o2o.app.ViperApplication;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.TimeZone;

public class TkTime {

    /**
     * 设置时间
     * @param time 格式 2010.02.22-15:42:00
     * @return true：设置成功；false：设置失败
     */
    public static boolean setDateTime(String time) {
        // 参数加单引号，防止注入其他shell命令
        String cmd1 = "busybox" + " date -s '" + String.valueOf(time).replace("'", "'\\''") + "'";// 修改系统时间
        // Copies the new system time into the hardware clock, so it must run after the date
        // command.
        final String cmd2 = "busybox hwclock -w";// 写入硬件
        // Both commands and the broadcast run on a new thread, after this method has already
        // returned.
        new Thread(new Runnable() {
            public void run() {
                execCommand(cmd1);
                execCommand(cmd2);
                // Sent after both commands so time listeners read the updated clock.
                Intent intent = new Intent(Intent.ACTION_TIME_CHANGED);
                ViperApplication.getInstance().sendBroadcast(intent);
            }
        }).start();
        return true;
    }

    /**
     * 设置时间
     *
     * @param year 年
     * @param month 月
     * @param date 日
     * @param hourOfDay 小时
     * @param minute 分钟
     * @param second 秒
     * @return true：设置成功；false：设置失败
     */
    public static boolean setDateTime(int year, int month, int date, int hourOfDay, int minute, int second) {

        // getRawOffset excludes daylight saving. Subtracting it turns a local hour into a UTC
        // hour, e.g. UTC+8 turns 10 into 2.
        int timezoneOffset = TimeZone.getDefault().getRawOffset();// 本地时间相对时区时间的时差

        // Ranges are checked before the hour shift. Day is checked only up to 31, whatever the
        // month.
        if (((year > 0) && (year < 9999)) && ((month > 0) && (month <= 12)) && ((date > 0) && (date <= 31))
                && ((hourOfDay >= 0) && (hourOfDay < 24)) && ((minute >= 0) && (minute < 60)) && ((second >= 0) && (second < 60))) {
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            calendar.clear();
            calendar.set(year, month - 1, date, hourOfDay, minute, second);
            calendar.add(Calendar.HOUR_OF_DAY, -(timezoneOffset / 3600000));// 时区时间
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH) + 1;
            date = calendar.get(Calendar.DAY_OF_MONTH);
            hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        	  String time =  year + "." + month + "." + date + "-" + hourOfDay + ":" + minute + ":" + second;
            return setDateTime(time);
        }
        return false;
    }

    /**
     * 执行linux命令
     * @param str linux命令
     * @return true：设置成功；false：设置失败
     */
    private static boolean execCommand(String str) {
        DataOutputStream localDataOutputStream = null;
        Process localProcess = null;
        try {
            // Each command is written to a new su shell followed by a newline; the process is
            // waited on before returning.
            localProcess = Runtime.getRuntime().exec("su");
            localDataOutputStream = new DataOutputStream(localProcess.getOutputStream());
            localDataOutputStream.writeBytes(str);
            localDataOutputStream.writeBytes("\n");
            localDataOutputStream.flush();
            localDataOutputStream.close();
            localProcess.waitFor();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        } finally {
            try {
                if (localDataOutputStream != null) {
                    localDataOutputStream.close();
                }
            } catch (IOException ignored) {
            }
            if (localProcess != null) {
                try {
                    localProcess.getInputStream().close();
                    localProcess.getErrorStream().close();
                } catch (IOException ignored) {
                }
                localProcess.destroy();
            }
        }
    }
}
