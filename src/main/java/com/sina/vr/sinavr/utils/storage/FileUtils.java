/*
 * Works out where the app keeps its files on the device and offers helpers for that storage. Most
 * getters call getSDCardFile for a base directory and join a path under "sinavr", creating missing
 * directories as they go. They return the result as a StorageInfo, which pairs the target with
 * that base so callers can check free space. getSDCardFile tries the mounted primary external
 * storage first, then a removable volume found through StorageManager. Some getters then fall back
 * to the app cache directory. The file also reads and writes a persistent random UUID, measures
 * storage and folder sizes, and formats byte counts.
 */
package com.sina.vr.sinavr.utils.storage;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import com.sina.vr.sinavr.app.VRApp;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;

public class FileUtils
{
    /**
     * Storage root cached by getSDCardFile; once set to a non-null value it is returned by every
     * later call, whatever useSystem is.
     */
    private static File SDCardFile;
    
    private static final String UUID_NAME = ".uuid";
    
    /**
     * 应用根目录
     */
    private static String ROOT_PATH = "sinavr";
    /**
     * 应用图片目录
     */
    private static String IMAGE_PATH = "sinavr/img";
    
    /**
     * 裁剪图片后的存储目录
     */
    private static String CROP_PATH = "sinavr/crop";
    
    /**
     * 应用APK目录
     */
    private static String APK_PATH = "sinavr/apks";
    
    /**
     * 应用TEMP目录
     */
    private static String TEMP_PATH = "sinavr/temp";
    
    /**
     * 应用DOWNLOAD目录
     */
    private static String DOWNLOAD_PATH = "sinavr/download";
    
    /**
     * 缓存数据
     */
    private static String DATA_PATH = "sinavr/.data";
    
    /**
     * 缓存数据
     */
    private static String DATA_GAME_HISTORY = "sinavr/.circle_selected";
    
    /**
     * 推荐数据 文件名
     */
    private static String RECOMEND_NAME = "recomend";
    
    /**
     * 统计数据 文件名
     */
    private static String UPLOAD_DATA_NAME = "uploaddata";
    
    /**
     * protal.xml 放置路径
     */
    private static String PROTAL_FILE = "sinavr/protal";
    
    private static String LOG_FILE = "sinavr/log";
    
    //日志存放的文件名
    private static String LOG_FILE_NAME = "log.txt";
    
    private static String VDIEO_IMG_PATH = "sinavr/video_img";//保存视频截图的目录
    
    private static Context mContext;
    
    /**
     * VRApp.INSTANCE is read once, when this class is first loaded, so it must already be set
     * before any FileUtils method runs; a later change to it is not seen here.
     */
    static
    {
        mContext = VRApp.INSTANCE;
    }
    
    public static StorageInfo getImgPath()
    {
        return getStorageInfo(IMAGE_PATH, false);
    }
    
    /**
     * Builds root/path, runs mkdirs when it is missing and pairs the directory with the root;
     * mkdirs failing is not reported, so the returned directory may not exist.
     */
    private static StorageInfo getStorageInfo(String path, boolean useSystem)
    {
        // 假如没有外存就分配内存路径
        File file = getSDCardFile(useSystem);
        File f = new File(file, path);
        if (!f.exists())
        {
            f.mkdirs();
        }
        StorageInfo info = new StorageInfo(file, f);
        return info;
    }
    
    /**
     * Resolution order is primary external storage when mounted, then a removable volume from
     * getExtSDCardFile, then (only with useSystem) the app cache directory; with useSystem false
     * and nothing found the result is null.
     */
    public static File getSDCardFile(boolean useSystem)
    {
        
        if (SDCardFile != null)
        {
            return SDCardFile;
        }
        SDCardFile = getDefaultStorageFile();
        
        if (SDCardFile == null)
        {
            SDCardFile = getExtSDCardFile();
            if (SDCardFile == null && useSystem)
            {
                // The cache-directory fallback is not stored in SDCardFile, so the next call
                // searches external storage again.
                return getSystemFile();
            }
        }
        return SDCardFile;
    }
    
    /**
     * Calls StorageManager.getVolumePaths by reflection and returns the first volume that passes
     * the filters below; reflection errors are printed and end in null.
     */
    private static File getExtSDCardFile()
    {
        File extSDCFile = null;
        StorageManager storageManager =
                (StorageManager)mContext
                        .getSystemService(Context.STORAGE_SERVICE);
        Class<StorageManager> storageManagerClass = StorageManager.class;
        try
        {
            Method getVolumePathsMethod =
                    storageManagerClass.getMethod("getVolumePaths");
            getVolumePathsMethod.setAccessible(true);
            String[] volumePaths = (String[])getVolumePathsMethod.invoke(storageManager);
            
            String realPath =
                    Environment.getExternalStorageDirectory().toString();
            String extSDPath = null;
            for (int i = 0; i < volumePaths.length; i++)
            {
                String volumePath = volumePaths[i];
                if (volumePath != null)
                {
                    //虚拟U盘也会有这样的路径，所以需要字符串判断
                    if (!volumePath.toLowerCase().contains("usb") && !volumePath.equals(realPath))
                    {
                        extSDPath = volumePath;
                        File file = new File(extSDPath);
                        long sizes;
                        sizes = FileUtils.getFileSize(file);
                        // getFileSize gives the volume's total size in MB, so only volumes over
                        // 256 MB are used; for example, 131072 blocks of 4096 bytes give 512 and
                        // are accepted.
                        if (sizes > 256)
                        {//变换成MB单位
                            extSDCFile = file;
                            return extSDCFile;
                        }
                    }
                }
            }
            
        }
        catch (NoSuchMethodException e1)
        {
            e1.printStackTrace();
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        catch (InvocationTargetException e)
        {
            e.printStackTrace();
        }
        // Reached when reflection fails or no volume passes the filters.
        return null;
        
    }
    
    private static File getDefaultStorageFile()
    {
        return isMounted() ? Environment.getExternalStorageDirectory() : null;
        
    }
    
    private static File getSystemFile()
    {
        // Internal, app-private cache directory; it is used only as the last fallback when
        // useSystem is true.
        return mContext.getCacheDir();
    }
    
    /**
     * 判断是否装载好
     */
    public static boolean isMounted()
    {
        return Environment.MEDIA_MOUNTED
                .equals(Environment.getExternalStorageState());
    }
    
    public static StorageInfo getDBPath()
    {
        return getStorageInfo(DATA_PATH, false);
    }
    
    /**
     * 获得裁剪图片后的 path
     */
    public static StorageInfo cropFile()
    {
        return getStorageInfo(CROP_PATH, false);
    }
    
    /**
     * 得到游戏的目录文件
     * 
     * @return /sdcard/sinavr
     */
    public static File prireNixFile()
    {
        // Uses the fallback-enabled root, so on devices with no external storage this is sinavr
        // under the cache directory.
        File file = getSDCardFile(true);
        File f = new File(file, ROOT_PATH);
        if (!f.exists())
        {
            f.mkdirs();
        }
        return f;
        
    }
    
    public static StorageInfo getApkPath()
    {
        return getStorageInfo(APK_PATH, false);
    }
    
    /**
     * 得到游戏缓存的数据
     */
    public static StorageInfo getRecomendFile()
    {
        // Only the .data directory is created; the recomend file inside it is not, so callers must
        // create it when writing.
        File file = getSDCardFile(true);
        File f = new File(file, DATA_PATH);
        if (!f.exists())
        {
            f.mkdirs();
        }
        f = new File(f, RECOMEND_NAME);
        StorageInfo info = new StorageInfo(file, f);
        return info;
    }
    
    /**
     * 获得临時目录
     */
    public static StorageInfo getTempFile()
    {
        // Same steps as getStorageInfo(TEMP_PATH, false); with no external storage the root is
        // null and the path becomes relative.
        File file = getSDCardFile(false);
        File f = new File(file, TEMP_PATH);
        if (!f.exists())
        {
            f.mkdirs();
        }
        StorageInfo info = new StorageInfo(file, f);
        return info;
    }
    
    /**
     * 得到统计数据
     * 
     * @return /sdcard/sinavr/.data/uploaddata
     */
    public static StorageInfo getUploadDataPath()
    {
        File file = getSDCardFile(true);
        File f = new File(file, DATA_PATH);
        if (!f.exists())
        {
            f.mkdirs();
        }
        f = new File(f, UPLOAD_DATA_NAME);
        StorageInfo info = new StorageInfo(file, f);
        return info;
    }
    
    /**
     * 得到下载的保存根路径
     * 
     * @return /sdcard/sinavr/download
     */
    public static StorageInfo getDownloadPath()
    {
        File file = getSDCardFile(false);
        File f = new File(file, DOWNLOAD_PATH);
        if (!f.exists())
        {
            f.mkdirs();
        }
        StorageInfo info = new StorageInfo(file, f);
        return info;
    }
    
    /**
     * 获得视频截图目录
     */
    public static StorageInfo getVideoImageCapturePath()
    {
        File file = getSDCardFile(false);
        File f = new File(file, VDIEO_IMG_PATH);
        if (!f.exists())
        {
            f.mkdirs();
        }
        StorageInfo info = new StorageInfo(file, f);
        return info;
    }
    
    /**
     * 获得Log文件 “log.txt”
     * 
     * @return /sdcard/sinavr/log/log.txt
     */
    public static StorageInfo getLogPath()
    {
        File file = getSDCardFile(false);
        // Returns null when no external storage was found, since useSystem is false here.
        if (file == null)
        {
            return null;
        }
        //生成一个文件夹对象 /sdcard/sinavr/log/
        File f = new File(file, LOG_FILE);
        if (!f.exists())
            f.mkdirs();
        //在文件夹下生成一个log文件
        if (f != null)
        {
            f = new File(f, LOG_FILE_NAME);
        }
        StorageInfo info = new StorageInfo(file, f);
        return info;
    }
    
    /**
     * 创建uuid的文件
     */
    public static StorageInfo getUUIDPath()
    {
        // The UUID file sits in the .data directory, and the root falls back to the cache
        // directory, so a UUID can be kept even without external storage.
        File file = getSDCardFile(true);
        File f = new File(file, DATA_PATH);
        if (!f.exists())
        {
            f.mkdirs();
        }
        f = new File(f, UUID_NAME);
        StorageInfo info = new StorageInfo(file, f);
        return info;
    }
    
    /**
     * Reads the first line of .uuid. If the file does not exist yet or that line is empty, a new
     * random UUID is generated and written there. Any read error leaves the result as "".
     */
    public static String getUUID()
    {
        // When the file is missing, a new UUID is created and written right away, so the read
        // below is skipped.
        File file = getUUIDPath().getFile();
        if (!file.exists())
        {
            return getUUID(file);
        }
        String uuid = "";
        InputStream is = null;
        InputStreamReader isr = null;
        BufferedReader bfr = null;
        try
        {
            is = new FileInputStream(file);
            isr = new InputStreamReader(is);
            bfr = new BufferedReader(isr);
            uuid = bfr.readLine();
            if (TextUtils.isEmpty(uuid))
            {
                uuid = getUUID(file);
            }
        }
        catch (Exception e)
        {
            
        }
        finally
        {
            // Each close has its own try so that a null stream (when opening failed) or one failed
            // close does not skip the others.
            try
            {
                is.close();
            }
            catch (Exception e)
            {
                
            }
            try
            {
                isr.close();
            }
            catch (Exception e)
            {
                
            }
            try
            {
                bfr.close();
            }
            catch (Exception e)
            {
                
            }
        }
        return uuid;
    }
    
    /**
     * Generates a fresh random UUID and writes it as the whole file content; errors are swallowed.
     */
    private static String getUUID(File f)
    {
        String uuid = UUID.randomUUID().toString();
        OutputStream os = null;
        OutputStreamWriter osr = null;
        BufferedWriter bfw = null;
        try
        {
            // FileOutputStream truncates an existing file, so an empty first line is replaced
            // rather than appended to.
            os = new FileOutputStream(f);
            osr = new OutputStreamWriter(os);
            bfw = new BufferedWriter(osr);
            bfw.write(uuid);
            bfw.flush();
        }
        catch (Exception e)
        {
            
        }
        finally
        {
            try
            {
                os.close();
            }
            catch (Exception e)
            {
                
            }
            try
            {
                osr.close();
            }
            catch (Exception e)
            {
                
            }
            try
            {
                bfw.close();
            }
            catch (Exception e)
            {
                
            }
        }
        // The new UUID is returned even when writing failed, so the next getUUID call may produce
        // a different value.
        return uuid;
    }
    
    public static File getProtalFile()
    {
        File file = null;
        // Returns null unless external storage is mounted and the protal file already exists
        // there.
        if (isMounted())
        {
            file = new File(getSDCardFile(false), PROTAL_FILE);
            if (!file.exists())
            {
                file = null;
            }
            
        }
        return file;
    }
    
    public static File getGameHistoryFile()
    {
        // Unlike getProtalFile, the file is returned without checking that it exists; only the
        // mount state is checked.
        if (isMounted())
        {
            
            return new File(getSDCardFile(false), DATA_GAME_HISTORY);
        }
        return null;
        
    }
    
    /**
     * 得到文件所在存储的剩余容量，单位M
     */
    public static long getFileFreeSize(File file)
    {
        // Result is whole MB rounded down, for example 1000 available blocks of 4096 bytes give
        // 4096000 bytes, so 4000 KB and then 3 MB.
        StatFs sf = new StatFs(file.getPath());
        long blockSize = sf.getBlockSize();
        long availableBlocks = sf.getAvailableBlocks();
        long freeSize = availableBlocks * blockSize / 1024 / 1024;
        return freeSize;
    }
    
    private static long getFileSize(File file)
    {
        // Same arithmetic as getFileFreeSize but over all blocks, giving total capacity in MB.
        StatFs sf = new StatFs(file.getPath());
        long blockSize = sf.getBlockSize();
        long blockCount = sf.getBlockCount();
        long totalSize = blockCount * blockSize / 1024 / 1024;
        return totalSize;
    }
    
    public static boolean isFileFull(File file)
    {
        // Full when less than 2 MB is free; getFileFreeSize gives MB.
        return FileUtils.getFileFreeSize(file) < 2;
    }
    
    public static void deleteFilesByDirectory(File directory)
    {
        if (directory != null && directory.exists() && directory.isDirectory())
        {
            // Only direct children are deleted; File.delete removes a directory only when it is
            // empty, so non-empty subdirectories stay.
            for (File item : directory.listFiles())
            {
                item.delete();
            }
        }
    }
    
    /**
     * 获取文件夹大小
     * 
     * @param file File实例
     * @return long 单位为字节
     */
    public static long getFolderSize(File file)
    {
        long size = 0;
        if (file != null)
        {
            // listFiles returns null for a plain file or an unreadable path, so those count as 0.
            File[] fileList = file.listFiles();
            if (fileList != null)
            {
                for (int i = 0; i < fileList.length; i++)
                {
                    // 如果下面还有文件
                    if (fileList[i].isDirectory())
                    {
                        size = size + getFolderSize(fileList[i]);
                    }
                    else
                    {
                        size = size + fileList[i].length();
                    }
                }
            }
        }
        return size;
    }
    
    public static String formatSize(long byteNum)
    {
        String s = "0M";
        String k = "K";
        String m = "M";
        String g = "G";
        // Each unit is used only when the value is strictly greater than 1024 and is truncated;
        // 1024 bytes give "0M", 1536 give "1K", and 5000000 give 4882 KB and then "4M".
        if (byteNum > 1024)
        {
            long kb = byteNum / 1024;
            if (kb > 1024)
            {
                long mb = kb / 1024;
                if (mb > 1024)
                {
                    long mg = mb / 1024;
                    s = mg + g;
                }
                else
                {
                    s = mb + m;
                }
            }
            else
            {
                s = kb + k;
            }
        }
        return s;
    }
}
