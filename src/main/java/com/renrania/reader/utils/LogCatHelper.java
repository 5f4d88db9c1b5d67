/*
 * Mirrors this process's logcat lines into one text file per day. getInstance builds a single
 * helper that records the process id and the static logDir, creating that directory; start then
 * runs a LogcatReader on a background thread. The reader opens today's file for appending, then
 * copies matching lines with a timestamp until the logcat stream ends.
 */
package com.renrania.reader.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.renrania.reader.utils.novel.NovelFileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;

public class LogCatHelper
{
    public static LogCatHelper instance;
    /**
     * Static so that delete can use it without an instance; every constructor call overwrites it.
     */
    public static String logDir;

    public Thread thread;
    public int pid;

    public LogCatHelper(Context context,String dir)
    {
        pid = android.os.Process.myPid();
        if (TextUtils.isEmpty(dir)){
            logDir = NovelFileUtils.getExternalCachePath()+"/ManMan/Log/";
        }else {
            logDir = dir;
        }
        File file = new File(logDir);
        if (!file.exists()){
            file.mkdirs();
        }

    }

    public static class LogcatReader implements Runnable
    {
        public Process process;
        public BufferedReader reader;
        public String pidTag;
        public String command;
        public FileOutputStream output;

        public LogcatReader(int pid,String dir)
        {
            pidTag = String.valueOf(pid);
            try
            {
                File file = new File(dir,TimeFormat.getDate() + ".txt");
                // Other files in logDir are deleted only when today's file already exists; a newly
                // created file prunes nothing.
                if (!file.exists()){
                    file.createNewFile();
                }else {
                    LogCatHelper.delete(file.getName());
                }
                // Appending keeps earlier lines from the same day; if anything above throws,
                // output stays null and run writes nothing.
                output = new FileOutputStream(file, true);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            command = "logcat *:v | grep \"(" + pidTag + ")\"";
        }

        @Override
        public void run()
        {
            try
            {
                process = Runtime.getRuntime().exec(command); //开启logcat
                reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
                String line;
                while ((line = reader.readLine()) != null)
                {
                    if (line.length() == 0)
                        continue;
                    // A line is kept only if it contains the pid text as a substring, and it is
                    // written with the current date-time in front and CRLF at the end.
                    if (output != null&&line.contains(pidTag))
                    {
                        output.write((TimeFormat.getDateTime() + " " + line + "\r\n").getBytes());
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                // Destroying the process first ends the logcat child even when reading stopped on
                // an exception.
                if (null != process)
                {
                    process.destroy();
                    process = null;
                }
                try
                {
                    if (null != reader)
                    {
                        reader.close();
                        reader = null;
                    }
                    if (null != output)
                    {
                        output.close();
                        output = null;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    //要先删除非当前时间的
    public static void delete(String time)
    {
        // Despite its name, time is compared with full file names, such as the date plus .txt; a
        // missing or empty directory does nothing.
        File file = new File(logDir);
        File[] fileArray = file.listFiles();
        if (fileArray != null && fileArray.length != 0)
        {
            for (int i = 0; i < fileArray.length; i++)
            {
                if (!time.equals(fileArray[i].getName()))
                {
                    fileArray[i].delete();
                }
            }
        }
    }
    public static LogCatHelper getInstance(Context context,String dir)
    {
        // Lazy singleton: later calls return the first instance and ignore their context and dir.
        if (instance == null)
        {
            instance = new LogCatHelper(context,dir);
        }
        return instance;
    }

    public void start()
    {
        if (thread == null)
        {
            thread = new Thread(new LogcatReader(pid,logDir));
        }
        thread.start();
    }

    @SuppressLint("SimpleDateFormat")
    public static class TimeFormat{
        public static String getDate(){
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            return sdf.format(System.currentTimeMillis());
        }
        public static String getDateTime(){
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return sdf.format(System.currentTimeMillis());
        }
    }

}
