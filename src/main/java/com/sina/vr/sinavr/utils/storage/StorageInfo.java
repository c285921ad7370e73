/*
 * Pairs a target file or directory with the storage root it lives on. Free-space and full checks
 * measure that root, not the target.
 */
package com.sina.vr.sinavr.utils.storage;

import java.io.File;

public class StorageInfo
{
    private File file;
    private File SDCardFile;
    
    public StorageInfo(File SDCardFile,File targetFile)
    {
        this.file = targetFile;
        this.SDCardFile = SDCardFile;
    }
    
    public File getFile()
    {
        return file;
    }
    
    public void setFile(File file)
    {
        this.file = file;
    }
    
    public boolean isFull()
    {
        
        return FileUtils.isFileFull(SDCardFile);
    }
    
    /**
     * Reports 0 when there is no root, otherwise free MB from FileUtils.getFileFreeSize.
     */
    public long getFreeSize(){
        return SDCardFile==null ? 0:FileUtils.getFileFreeSize(SDCardFile);
    }
    
    public String getPath(){
        return file == null ? "":file.getPath();
    }
}
