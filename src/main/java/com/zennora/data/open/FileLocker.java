/*
 * Wraps an exclusive lock on a file through a FileChannel, creating the file if needed; lock
 * blocks until the lock is held or fails, and release frees the lock and closes the channel and
 * file.
 */
package com.zennora.data.open;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;

public final class FileLocker {
	
	private final File lockFile;
	private RandomAccessFile randomAccessFile;
	private FileLock fileLock;
	private FileChannel fileChannel;
	
	public FileLocker(String path){
		lockFile = new File(path);
	}
	
	public synchronized final void lock(){
		try{
			// If creation fails, or any exception or an overlapping lock occurs, lock returns
			// holding nothing and release then returns at once.
			if(!lockFile.exists() && !lockFile.createNewFile()){
				Logger.warn("create new lock file failed");
				return;
			}
			randomAccessFile=new RandomAccessFile(lockFile, "rw");
			fileChannel = randomAccessFile.getChannel();
			// FileChannel.lock blocks until an exclusive lock on the whole file is granted;
			// OverlappingFileLockException means this JVM already holds an overlapping lock.
			fileLock = fileChannel.lock();
		}catch(OverlappingFileLockException fferlock){
			return;
		}catch(Throwable t){
			Logger.errorLogger.error(t);
			return;
		}finally{
			// Without a lock, the opened file is closed here so it is not left open between lock
			// and release.
			if(fileLock==null && randomAccessFile!=null){
				try{
					randomAccessFile.close();
				}catch(Throwable t){
					Logger.errorLogger.error(t);
				}
				randomAccessFile=null;
				fileChannel=null;
			}
		}
		return;
	}
	
	public synchronized final void release(){
		if(fileLock==null){
			return;
		}
		try{
			fileLock.release();
		}catch(Throwable t){
			Logger.error(t, "release lock error");
		}finally{
			try{
				if(randomAccessFile!=null){
					randomAccessFile.close();
					randomAccessFile=null;
				}
				if(fileChannel!=null){
					fileChannel.close();
					fileChannel=null;	
				}
			}catch(Throwable t){
				Logger.errorLogger.error(t);
			}
			fileLock=null;
		}
	}
	
}
