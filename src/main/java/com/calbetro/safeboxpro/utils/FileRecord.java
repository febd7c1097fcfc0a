/*
 * Mutable holder for one file entry: an id, type and flags, a path, name, hash, modification time
 * and size. The values are set through either constructor and then read or changed with plain
 * getters and setters. The shorter constructor leaves path null and type zero, so callers using it
 * set those afterwards if they need them. No value is validated.
 */
package com.calbetro.safeboxpro.utils;

public class FileRecord {
 
    private int id;
    private String path = null;
    private int flags;
    private String name;
    private String hash;
    private long modified;
    private long size;
    private int type;
    
    
    /**
     * Full form, taking type and path in addition to the six values the shorter constructor takes.
     */
    public FileRecord(int fileType, int fileId, int fileFlags, String filePath, String fileName, String fileHash, long fileModified, long fileSize) {
        type = fileType;
        id = fileId;
        flags = fileFlags;
        path = filePath;
        name = fileName;
        hash = fileHash;
        modified = fileModified;
        size = fileSize;        
    }
    
    
    /**
     * Omits type and path: path keeps its null initializer and type keeps the int default of zero.
     */
    public FileRecord(int fileId, int fileFlags, String fileName, String fileHash, long fileModified, long fileSize) {
        id = fileId;
        flags = fileFlags;
        name = fileName;
        hash = fileHash;
        modified = fileModified;
        size = fileSize;        
    }
    

    public int getType() {
        return type;
    }
    
    public void setType(int type) {
        this.type = type;
    }


    public void setModified(long modified) {
        this.modified = modified;
    }


    public void setName(String name) {
        this.name = name;
    }


    public int getId() {
        return id;
    }


    public void setHash(String hash) {
        this.hash = hash;
    }

    
    public void setId(int id) {
        this.id = id;
    }
    
    
    public void setSize(long size) {
        this.size = size;
    }


    public int getFlags() {
        return flags;
    }
    
    
    public void setPath(String path) {
        this.path = path;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }
    
    
    public String getName() {
        return name;
    }


    public String getHash() {
        return hash;
    }

    
    public String getPath() {
        return path;
    }
    

    public long getModified() {
        return modified;
    }

    
    public long getSize() {
        return size;
    }

    
}
