package com.zennora.module_ad.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public final class AdFileUtils {

    /**
     * 字节数转合适内存单位
     *
     */
    public static String FormetFileSize(long fileSize) {
        // The "#.00" pattern always gives two decimals. For example 512 gives "512.00B" and 1536
        // gives "1.50KB". Zero is handled on its own because this pattern would print it as ".00".
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString;
        if (fileSize == 0) {
            fileSizeString = "0B";
        } else if (fileSize < 1024) {
            fileSizeString = df.format((double) fileSize) + "B";
        } else if (fileSize < 1048576) {
            fileSizeString = df.format((double) fileSize / 1024) + "KB";
        } else if (fileSize < 1073741824) {
            fileSizeString = df.format((double) fileSize / 1048576) + "MB";
        } else {
            fileSizeString = df.format((double) fileSize / 1073741824) + "GB";
        }
        return fileSizeString;
    }

    /**
     * 拷贝或移动单个文件
     *
     * @param srcFile  需要拷贝或移动的源文件
     * @param destFile 目标文件
     * @param isMove   是否为文件移动
     * @return 是否拷贝或移动成功
     */
    public static boolean copyOrMoveFile(
            final File srcFile, final File destFile, final boolean isMove) {
        boolean result = false;
        if (!isFileExist(srcFile)) {
            return result;
        }

        // An existing target is never overwritten; the call returns false.
        if (isFileExist(destFile)) {
            return result;
        }

        try {
            createFolderIfNecessary(destFile.getParentFile());
            // writeFileFromIS closes the source stream. With isMove, the source is deleted only
            // after a successful copy. If that delete fails, the result is false but the copy
            // stays in place.
            result = writeFileFromIS(destFile, new FileInputStream(srcFile), false)
                    && ((isMove && delete(srcFile)) || !isMove);
        } catch (IOException e) {
        }
        return result;
    }

    /**
     * 当前文件，保证父文件夹和文件都一定存在。如果存在，什么都不做， 否则创建新文件和文件夹 </br>
     *
     * @param file 当前文件
     * @return boolean 操作是否成功（同步方法）
     * @throws IOException <DT><B>关于异常</B></DT>
     */
    public static boolean createFileIfNecessary(File file) throws IOException {
        if (null == file) {
            return false;
        }
        createFolderIfNecessary(file.getParentFile());
        // If a directory already sits at this path, createNewFile returns false, so the result is
        // false.
        return isFolderExist(file.getParentFile()) && ((file.exists() && file
                .isFile()) || file.createNewFile());
    }

    /**
     * create a new file.
     *
     * @param file the file
     * @param isOverwrite whether an existing file is deleted and created again
     * @return <ul>
     * <li>if create file successed, return true</li>
     * <li>if create file failed, return false</li>
     * </ul>
     * @throws Throwable if creating the file fails.
     */
    public static boolean createNewFile(@NonNull final File file, boolean isOverwrite) throws Throwable {
        // A file with no parent path fails here and returns false.
        if (createFolderIfNecessary(file.getParentFile())) {
            if (!isFileExist(file)) {
                return file.createNewFile();
            } else {
                if (isOverwrite) {
                    // Overwriting leaves an empty new file; the old content is not kept.
                    file.delete();
                    return file.createNewFile();
                }
                return false;
            }
        }
        return false;
    }

    /**
     * create the file if the dir is not exist, or true.
     *
     * @param file The file.
     * @return {@code true}: exists or creates successfully<br>{@code false}: otherwise
     */
    public static boolean createOrExistsFile(final File file) {
        if (file == null) {
            return false;
        }
        // An existing path is reported as-is and its content is left alone. An existing directory
        // gives false.
        if (file.exists()) {
            return file.isFile();
        }
        if (!createOrExistsDir(file.getParentFile())) {
            return false;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Deletes a file, or a folder with all its content.
     *
     * @param file the file or folder
     * @return true if everything was deleted
     */
    public static boolean delete(final File file) {
        // A null file counts as already deleted.
        if (file == null) {
            return true;
        }

        boolean ret = true;
        if (file.isDirectory()) {
            File fs[] = file.listFiles();
            if (fs != null) {
                for (File f : fs) {
                    // Children go first because a directory must be empty to delete. `&=` still
                    // runs every delete after a failure, so as much as possible is removed while
                    // the result reports false.
                    ret &= delete(f);
                }
            }
        }

        ret &= file.delete();
        return ret;
    }

    /***
     * word_mark 删除某个目录下标记位word_mark外除已经取得的文件
     * @param surroundDirPath 删除文件路径
     * @param word_mark 标记位word_mark
     * */
    public static boolean deleteFilesWithoutMark(String surroundDirPath, String word_mark) {
        try {
            File surroundDirFile = new File(surroundDirPath);
            if (!surroundDirFile.exists() || !surroundDirFile.isDirectory()) {
                return false;
            }
            File[] files = surroundDirFile.listFiles();
            if (files == null)
                return false;
            for (File file : files) {
                // Only an entry whose name equals word_mark exactly is kept. Subfolders are
                // removed with all their content. Single delete failures are ignored and the
                // result stays true.
                if (!file.getName().equals(word_mark)) {
                    delete(file);
                }
            }
            return true;
        } catch (Throwable e) {
            AdLogUtils.debug(e);
        }
        return false;
    }


    /**
     * mv a file to a new path
     *
     * @param fromFile          the source file
     * @param toFile            the target file
     * @param ingoreWhileExists whether the target must exist after renaming
     * @return if success, return true.
     */
    public static boolean fileRenameTo(final File fromFile,
                                       final File toFile, boolean ingoreWhileExists) {
        // from file not exists
        boolean result = false;
        if (!isFileExist(fromFile)) {
            return result;
        }

        // mkdir parent
        File parentFolder = toFile.getParentFile();
        if (!isFolderExist(parentFolder)) {
            if (!createFolderIfNecessary(parentFolder)) {
                return result;
            }
        }

        // Any existing target is removed first, because renameTo may refuse to replace it.
        delete(toFile);
        // If renaming fails, it falls back to a copy. In that case the source file stays where it
        // was.
        return (fromFile.renameTo(toFile) && (!ingoreWhileExists || isFileExist(toFile)))
                || copyOrMoveFile(fromFile, toFile, false);
    }

    /**
     * 检验MD5值是否正确
     */
    public static boolean isMD5Passed(File file, String md5) throws Exception {
        // A missing file throws rather than returning false. An empty expected md5 passes without
        // hashing.
        if (!isFileExist(file)) {
            throw new RuntimeException("md5 file is not exist");
        }

        if (TextUtils.isEmpty(md5)) {
            return true;
        }

        String fileone = AdMD5Utils.getFileMD5String(file);
        // Hex case is ignored, so "ABC1..." matches "abc1...".
        if (!TextUtils.isEmpty(fileone) && fileone.equalsIgnoreCase(md5)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 从源文件中逐行读取字符串
     *
     * @param sourceFile
     * @throws IOException
     */
    public static ArrayList<String> readLineFromFile(File sourceFile)
            throws IOException {

        ArrayList<String> tmpInfo = new ArrayList<String>();
        // FileReader uses the platform default charset. Returned lines have their line terminators
        // removed.
        FileReader reader = new FileReader(sourceFile);
        try {
            BufferedReader br = new BufferedReader(reader);
            String line = "";
            while ((line = br.readLine()) != null) {
                tmpInfo.add(line);
            }
        } finally {
            AdRecyleUtils.close(reader);
        }
        return tmpInfo;
    }

    /**
     * read file to string.
     *
     * @param file file descriptor of the target file.
     * @return the file content, or an empty string if the file does not exist
     * @throws IOException
     */
    public static String readStringFromFile(File file) throws IOException {
        // A missing file gives "" rather than an exception.
        if (!file.exists()) {
            return "";
        }
        StringBuilder sBuffer = new StringBuilder();
        char[] buffer = new char[1024];
        int charNumber = 0;
        FileReader reader = new FileReader(file);
        try {
            while ((charNumber = reader.read(buffer)) != -1) {
                sBuffer.append(buffer, 0, charNumber);
            }
        } finally {
            AdRecyleUtils.close(reader);
        }
        return sBuffer.toString();
    }

    /**
     * write a stream to file. closes the input and the output lastly
     *
     * @param file file descriptor of the target file.
     * @param is   InputStream
     * @param append
     * @return boolean
     */
    public static boolean writeFileFromIS(final File file,
            final InputStream is, final boolean append) {
        if (file == null || is == null) {
            return false;
        }
        if (!createOrExistsFile(file)) {
            AdRecyleUtils.close(is);
            return false;
        }
        BufferedOutputStream os = null;
        try {
            os = new BufferedOutputStream(new FileOutputStream(file, append));
            byte data[] = new byte[1024];
            int len;
            while ((len = is.read(data)) != -1) {
                os.write(data, 0, len);
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            // Both streams are closed on every path, including the caller's input stream.
            AdRecyleUtils.close(is, os);
        }
    }

    /**
     * 逐行写入文件
     *
     * @param file
     * @param info
     * @throws IOException
     */
    public static boolean writeLinesToFile(File file, List<String> info)
            throws IOException {

        // A null or empty list returns false and leaves the file as it was.
        if (info == null || info.isEmpty()) {
            return false;
        }

        final StringBuilder fileInfo = new StringBuilder();
        for (int i = 0; i < info.size(); ++i) {
            fileInfo.append(info.get(i));
            // Every line, the last one too, ends in CRLF, so ["a","b"] becomes "a\r\nb\r\n".
            fileInfo.append("\r\n");
        }
        return writeStringToFile(file, fileInfo.toString());
    }

    /**
     * 写入字符串到文件中
     *
     * @param file
     * @param fileInfo
     * @throws IOException
     */
    public static boolean writeStringToFile(File file, String fileInfo)
            throws IOException {

        return writeStringToFile(file, fileInfo, false);
    }

    /**
     * 写入字符串到文件中，带有是否追加模式开关
     *
     * @param file
     * @param fileInfo
     * @param append
     * @throws IOException
     */
    public static boolean writeStringToFile(File file, String fileInfo,
                                            boolean append) throws IOException {

        // Without append, the old file is removed first, so a failed create leaves no stale
        // content.
        if (file.exists() && !append) {
            file.delete();
        }
        if (!createFileIfNecessary(file)) {
            return false;
        }
        FileWriter writer = new FileWriter(file, append);
        try {
            writer.write(fileInfo);
            writer.flush();
        } finally {
            AdRecyleUtils.close(writer);
        }
        return true;
    }

    /**
     * create folder if necessary
     *
     * @param directory the folder path
     * @return true, if operte success.
     */
    public static boolean createFolderIfNecessary(File directory) {

        if (null == directory) {
            return false;
        }
        return (directory.exists() && directory.isDirectory()) || directory.mkdirs();
    }

    /**
     * create the DIR if the dir is not exist.
     *
     * @param dir The file's dir.
     * @return {@code true}: exists or creates successfully<br>{@code false}: otherwise
     */
    public static boolean createOrExistsDir(final File dir) {
        return dir != null && (dir.exists() ? dir.isDirectory() : dir.mkdirs());
    }

    /**
     * whether the file did exits
     *
     * @param file the file to check
     * @return if file did exits, return true.
     */
    public static boolean isFileExist(File file) {

        return null != file && file.exists() && file.isFile();
    }

    /**
     * whether the folder did exits
     *
     * @param file the folder to check
     * @return {@code true}: exists<br>{@code false}: otherwise
     */
    public static boolean isFolderExist(File file) {

        return null != file && file.exists() && file.isDirectory();
    }

}
