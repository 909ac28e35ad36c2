/*
 * Appends encrypted, timestamped log records to a rotating set of ten files and packs the log
 * directory into a zip archive, alongside helpers for creating, deleting, listing and sizing files
 * on external storage. saveToLog is the entry point: it formats and encrypts a record with
 * formatInfosString, takes the current target from the shared locallogfile holder, falls back to
 * determinFile when that target is null or missing, and appends through saveFile. Once the target
 * reaches 1044480 bytes (1020 × 1024), the following slot is deleted, the record is still appended
 * to the full file, and a fresh following slot becomes the target, so older slots are overwritten
 * in turn. zipCurrentLogPathList gathers files through getListFiles, which fills the shared
 * arrList, and hands them to zipFiles.
 */
package com.org.wohome.library.logs;

import android.os.Environment;
import android.util.Log;

import com.org.wohome.library.encrypt.AES.AESUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 类注释 主要功能：处理日志记录操作的辅助工具类
 */
public class LogUtil {

	/**
	 * Shared result list for getListFiles; it is reset on each getListFiles call and filled by the
	 * recursive toFileList, so two listings running at once would share the same list.
	 */
	private static List<String> arrList;

	/**
	 * Static, so the instance accessors setLogFile and getLogFile read and write one value shared
	 * by every LogUtil object.
	 */
	public static File logFile = null; // 当前日志记录文件
	/**
	 * Holds the file saveToLog is currently appending to; saveToLog reads it first and replaces it
	 * after choosing or rotating a slot.
	 */
	public static LocalLogFileInfo locallogfile = new LocalLogFileInfo(); // 日志文件的信息类

	/**
	 * 通过android.os.Environment.getExternalStorageDirectory()来获取外部存储的目录
	 * @return SDCard根目录
	 */
	public static String getSDCardRoot() {
		// Ends with a separator so callers can append a relative name directly.
		return Environment.getExternalStorageDirectory().getAbsolutePath()
				+ File.separator;
	}

	/**
	 * 获取当前日志文件路径
	 */
	public static String getCurrentLogPath() {
		return LogsManager.LOGS_FILE.toString();
	}

	/**
	 * 在SD卡的指定目录上创建文件夹
	 * @param dirName 指定的文件夹名
	 */
	public static File createDirInSDCard(String dirName) {
		File dir = new File(getSDCardRoot() + dirName + File.separator);
		// mkdir creates only the last directory level, so this fails when a parent is missing; the
		// File is returned either way, so callers must check exists themselves.
		if (!dir.exists() && !dir.mkdir()) {
			Log.e("LogUtil:", "creat  dir failed " + dirName);
		}
		return dir;
	}

	/**
	 * 在指定的完整路径上创建文件夹
	 * @param pathName 指定的完整路径
	 */
	public static File createDir(String pathName) {
		Log.i("LogUtil:", "creat  dir = " + pathName);
		File dir = new File(pathName + File.separator);
		// Same single-level creation as createDirInSDCard but on an absolute path; failure is only
		// logged.
		if (!dir.exists() && !dir.mkdir()) {
			Log.e("LogUtil:", "creat  dir failed " + pathName);
		}
		return dir;
	}

	/**
	 * 在指定的完整路径上创建文件
	 * @param pathName 指定的完整路径名
	 */
	public static File createFile(String pathName) {
		Log.i("LogUtil:", "creat  File = " + pathName);
		File file = new File(pathName);
		// An existing file is left untouched; an IOException from createNewFile is logged and the
		// File is still returned, so the result may not exist on disk.
		if (!file.exists() || file == null) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				Log.e("LogUtil:", "creat  dir failed " + pathName);
			}
		}
		return file;
	}

	/**
	 * 在SD卡的指定目录上创建文件
	 * @param dirName 目录名字
	 * @param fileName 文件名字
	 */
	public File createFileInSdcard(String dirName, String fileName)
			throws IOException {
		File file = new File(getSDCardRoot() + dirName + File.separator
				+ fileName);
		// mkdirs builds the whole missing directory chain, unlike createDirInSDCard.
		if (!file.getParentFile().exists()) {
			if (!file.getParentFile().mkdirs()) {
				Log.e("LogUtil:", "creat  dir failed ");
			}
		}
		// createNewFile returns false when the file already exists, which is not treated as an
		// error; an IOException propagates to the caller.
		boolean b = file.createNewFile();
		if (b) {
			Log.i("LogUtil", "make success");
		} else {
			Log.i("LogUtil", "the file is exits");
		}
		return file;
	}

	/**
	 * 删除指定路径上的文件
	 * @param fileName 文件名称
	 * @param dirName 文件所在文件夹
	 */
	public void deleteFile(String fileName, String dirName) {
		Log.i("LogUtil", "deleteFile(String fileName, String dir) enter");
		File file = new File(getSDCardRoot() + dirName + File.separator
				+ fileName);

		if (file.delete()) {
			Log.e("LogUtil:", "creat  dir failed ");
		}
	}
	
	/**
	 * 删除指定路径上的文件
	 * @param filePath 文件路径
	 */
	public static void deleteFile(String filePath) {
		Log.i("LogUtil", "deleteFile(String filePath) enter" + filePath);
		// A null path is ignored; a failed delete is silent apart from the missing success log.
		if(filePath != null) {
			Log.d("LogUtil", "delete file...");
			File file = new File(filePath);
			if(file.delete()) {
				Log.i("LogUtil:", "delete file successed... " + filePath);
			}
		}
	}

	/**
	 * 根据文件路径获取list
	 * @param urlpath 路径
	 * @param extensionName 后缀名
	 * @param isRecursive 是否遍历子目录
	 */
	public static List<String> getListFiles(String urlpath, String extensionName, boolean isRecursive) {
		// Resetting the shared list here keeps results of an earlier listing out of this one.
		arrList = new ArrayList<String>();
		File path = new File(urlpath);
		return toFileList(path, extensionName, isRecursive);
	}

	private static List<String> toFileList(File path, String extensionName, boolean isRecursive) {
		// Directories are descended only when isRecursive is true; with isRecursive false the
		// given path itself, even a directory, is treated as a single entry and matched by
		// extension.
		if (path.isDirectory() && isRecursive) {
			// listFiles() 可能返回 null
			File[] arr = path.listFiles();
			// listFiles returns null when the directory cannot be read, so that branch contributes
			// nothing.
			if (arr == null) {
				return arrList;
			}
			for (int i = 0; i < arr.length; i++) {
				File file = arr[i];
				toFileList(file, extensionName, isRecursive);
			}
		} else {
			String filePath = path.getAbsolutePath(); // 获取绝对路径
			if (extensionName != null && !extensionName.equals("")) {
				// 寻找最后一个“.”的位置
				int index = filePath.lastIndexOf(".");
				String exlen = "";
				// The extension is the text after the last dot of the absolute path, compared
				// case-sensitively without the dot: with extensionName "txt", /sdcard/logs/a.txt
				// is kept, while a.TXT or a path with no dot (exlen stays empty) is not.
				if (index != -1) {
					exlen = filePath.substring(index + 1, filePath.length());
				}
				if (exlen.equals(extensionName)) {
					arrList.add(filePath);
				}

			} else {
				// A null or empty extensionName keeps every non-directory path reached.
				arrList.add(filePath);
			}

		}
		return arrList;
	}

	/**
	 * 设置当前Log文件
	 * @param logFileValue 当前日志文件
	 */
	public void setLogFile(File logFileValue) {
		// Writes the static field, so this changes the value seen by all instances.
		this.logFile = logFileValue;
	}

	public File getLogFile() {
		return this.logFile;
	}

	/**
	 * 得到格式化Log日志字符串
	 * @param tag 标签
	 * @param msg 信息
	 * @param level 级别
	 */
	public static String formatInfosString(String tag, String msg, String level) {
		String encryptNumString = "LOG_ENCRYPT_KEY";
		SimpleDateFormat df = new SimpleDateFormat("[yy-MM-dd HH:mm:ss]: ");
		StringBuilder sb = new StringBuilder();
		// When tag or msg is null the builder stays empty, and that empty string is still
		// encrypted and returned with the separator.
		if (null != tag && null != msg) {
			sb.append(df.format(new Date()));
			sb.append("-->");
			sb.append("TAG : ");
			sb.append(tag);
			sb.append("; Description : ");
			sb.append(msg);
			sb.append("; Detail : ");
			sb.append(level);
			sb.append(".");
		}
		// The plain line has the form "[yy-MM-dd HH:mm:ss]: -->TAG : t; Description : m; Detail :
		// level."; it is encrypted with AESUtils and "&&" is appended so records written back to
		// back in one file can be split apart.
		String logInfoStr = sb.toString();
		
		// 加密Log
		logInfoStr = AESUtils.encrypt(logInfoStr, encryptNumString) + "&&";
		return logInfoStr;
	}
	
	
	/**
	 * 将全部日志打包压缩
	 */
	public static void zipCurrentLogPathList() {
		// 获取全部的日志文件列表
		List<String> pahtList = getListFiles(getCurrentLogPath(), null, true);
		// 获取打包压缩的目标文件
		File zipfile = new File(LogsManager.getLogsZipFilePath());
		// The archive and its parent directories are created up front; zipFiles then truncates and
		// rewrites it through FileOutputStream.
		if(!zipfile.exists()) {
			File dirFile = new File(zipfile.getParent());
			dirFile.mkdirs();
			try {
				zipfile.createNewFile();
			} catch (IOException e) {
				Log.i("LogUtil", "createNewFile IOException...");
			}
		}
		// The path list is turned into File objects; an empty list yields an archive with no
		// entries.
		Object[] arr = pahtList.toArray();
		File[] sourceFiles=new File[arr.length];
		for(int i=0;i<arr.length;i++){
			sourceFiles[i]=new File((String)arr[i]);
			 Log.i("km","sss[i]"+sourceFiles[i]);
		}
		zipFiles(sourceFiles,zipfile);
	}

	/**
	 * 压缩文件数组为一个压缩包
	 * @param sourceFileArr 待压缩文件数组
	 * @param zipFile 目标zip文件
	 * @return 是否压缩成功
	 */
	public static boolean zipFiles(File[] sourceFileArr, File zipFile) {
		// The result is true only if opening, the entry loop and close finish without an
		// IOException reaching this method; zipFilesOutputStream catches its own errors, so true
		// does not prove every source file was added.
		boolean zipFlag = false;
		ZipOutputStream zipOutputSteam = null;
		try {
			zipOutputSteam = new ZipOutputStream(new FileOutputStream(zipFile));
			for (int i = 0; i < sourceFileArr.length; i++) {
				Log.i("LogUtil", "fileArr[i] = " + sourceFileArr[i].toString());
				zipFilesOutputStream(sourceFileArr[i], zipOutputSteam);
			}
			// close writes the zip central directory; without it the archive is not readable as a
			// zip.
			zipOutputSteam.close();
			zipFlag = true;
		} catch (IOException e) {
			Log.e("LogUtil", "output zip file stream exception:" + e.getMessage());
			if (null != zipOutputSteam) {
				try {
					zipOutputSteam.close();
				} catch (IOException ex) {
					Log.e("LogUtil", "output stream close exception:" + ex.getMessage());
				}
			}
		}
		return zipFlag;
	}

	/**
	 * 压缩文件为一个压缩包
	 * @param sourceFile 待压缩文件 
	 * @param zipFile 目标zip文件
	 * @return 是否压缩成功
	 */
	public static boolean zipFiles(File sourceFile, File zipFile) {
		// Single-file form of the array overload, with the same rule for the returned flag.
		boolean zipFlag = false;
		ZipOutputStream zipOutputSteam = null;
		try {
			zipOutputSteam = new ZipOutputStream(new FileOutputStream(zipFile));
			zipFilesOutputStream(sourceFile, zipOutputSteam);
			zipOutputSteam.close();
			zipFlag = true;
		} catch (IOException e) {
			Log.e("LogUtil", "output zip file stream exception:" + e.getMessage());
			if (null != zipOutputSteam) {
				try {
					zipOutputSteam.close();
				} catch (IOException ex) {
					Log.e("LogUtil", "output stream close exception:" + ex.getMessage());
				}
			}
		}
		return zipFlag;
	}

	/**
	 * 用ZipOutputStream流的方式压缩文件
	 */
	private static void zipFilesOutputStream(File sourceFile, ZipOutputStream zipOutputSteam) {
		int BUFFER_SIZE = 1024;
		FileInputStream fileInputStream = null;
		byte[] readBuffer = new byte[BUFFER_SIZE];
		int length = 0;
		try {
			Log.i("LogUtil", " fileInputStream");
			fileInputStream = new FileInputStream(sourceFile);
			// Entries use only the file name, so same-named files from different subdirectories
			// collide; ZipOutputStream then throws a ZipException for the duplicate, which is
			// caught below and that file is skipped.
			ZipEntry zipEntry = new ZipEntry(sourceFile.getName());
			zipOutputSteam.putNextEntry(zipEntry);
			// Copies in 1024-byte chunks until read signals end of file with -1.
			while ((length = fileInputStream.read(readBuffer)) > 0) {
				zipOutputSteam.write(readBuffer, 0, length);
			}
			zipOutputSteam.closeEntry();
			fileInputStream.close();
		} catch (IOException e) {
			Log.e("LogUtil", "input file stream exception:" + e.getMessage());
			if (null != fileInputStream) {
				try {
					fileInputStream.close();
				} catch (IOException ex) {
					Log.e("LogUtil", "input stream close exception:" + ex.getMessage());
				}
			}
		}
	}

	/**
	 * 保存log日志到文件中
	 */
	public static boolean saveFile(File mFile, String content) {
		boolean res = false;
		try {
			// Missing parent directories and the file are created before opening, so the first
			// record of a new slot can be written.
			if (!mFile.exists()) {
				File dirFile = new File(mFile.getParent());
				dirFile.mkdirs();
				mFile.createNewFile();
			}
			// Mode "rwd" makes each write of file content reach the storage device before
			// returning.
			RandomAccessFile raf = new RandomAccessFile(mFile, "rwd");
			try {
				// Seeking to the current length turns the write into an append.
				raf.seek(mFile.length());
				raf.write(content.getBytes());
			} finally {
				raf.close();
			}
			Log.i("LogUtil", " saveFile");
			res = true;
		} catch (Exception e) {
			Log.e("LogUtil", " save String: " + content + ", failed");
			res = false;
		}
		return res;
	}
	
	/**
	 * 获取文件的大小
	 */
	public static long getFileSize(File file) {
        // Returns 0 for a null or missing file and when opening or reading fails, so callers
        // cannot tell an empty file from an unreadable one.
        long size = 0;
        if(file != null) {
        	if(file.exists()) {
        		try {
        			FileInputStream fis = new FileInputStream(file);
        			// The size comes from available() on a freshly opened stream, which for a
        			// local file reports the bytes left to read, that is the file length.
        			size = fis.available();
        			fis.close();
        		} catch (FileNotFoundException e) {
        			Log.e("LogUtil", "getFileSize exception:File = " + file.toString() + ";Exception:" + e.getMessage());
        		} catch (IOException e) {
        			Log.e("LogUtil", "getFileSize exception:File = " + file.toString() + ";Exception:" + e.getMessage());
        		}
        	}
        	Log.i("LogUtil", " getFileSize = " + size);
        }
        return size;
    }
	
	/**
	 * 判断记录的文件
	 */
	public static File determinFile() {
		// Slot 1 is the default choice; the LOGS_FILE value assigned here is replaced at once.
		File mfile = LogsManager.LOGS_FILE;

		Log.i("LogUtil", " determinFile( ) ");

		// 初始化各个日志文件
		File file1 = new File(LogsManager.getLogsFilePath(1));
		mfile = file1;
		File file2 = new File(LogsManager.getLogsFilePath(2));
		File file3 = new File(LogsManager.getLogsFilePath(3));
		File file4 = new File(LogsManager.getLogsFilePath(4));
		File file5 = new File(LogsManager.getLogsFilePath(5));
		File file6 = new File(LogsManager.getLogsFilePath(6));
		File file7 = new File(LogsManager.getLogsFilePath(7));
		File file8 = new File(LogsManager.getLogsFilePath(8));
		File file9 = new File(LogsManager.getLogsFilePath(9));
		File file10 = new File(LogsManager.getLogsFilePath(0));
		Log.i("LogUtil", " file.exists() ");
		// All ten slots (indices 1 to 9, then 0) are created if missing, so every later size check
		// sees an existing file.
		if (!file1.exists()) {
			File dirFile = new File(file1.getParent());
			dirFile.mkdirs();
			try {
				file1.createNewFile();
			} catch (IOException e) {
				Log.e("LogUtil", " file1.createNewFile() IOException ");
			}
		}
		if (!file2.exists()) {
			File dirFile = new File(file2.getParent());
			dirFile.mkdirs();
			try {
				file2.createNewFile();
			} catch (IOException e) {
				Log.e("LogUtil", " file2.createNewFile() IOException ");
			}
		}
		if (!file3.exists()) {
			Log.i("LogUtil", " file3.createNewFile() ");
			File dirFile = new File(file3.getParent());
			dirFile.mkdirs();
			try {
				file3.createNewFile();
			} catch (IOException e) {
				Log.e("LogUtil", " file3.createNewFile() IOException ");
			}
		}
		if (!file4.exists()) {
			File dirFile = new File(file4.getParent());
			dirFile.mkdirs();
			try {
				file4.createNewFile();
			} catch (IOException e) {
				Log.e("LogUtil", " file4.createNewFile() IOException ");
			}
		}
		if (!file5.exists()) {
			File dirFile = new File(file5.getParent());
			dirFile.mkdirs();
			try {
				file5.createNewFile();
			} catch (IOException e) {
				Log.e("LogUtil", " file5.createNewFile() IOException ");
			}
		}
		if (!file6.exists()) {
			File dirFile = new File(file6.getParent());
			dirFile.mkdirs();
			try {
				file6.createNewFile();
			} catch (IOException e) {
				Log.e("LogUtil", " file6.createNewFile() IOException ");
			}
		}
		if (!file7.exists()) {
			File dirFile = new File(file7.getParent());
			dirFile.mkdirs();
			try {
				file7.createNewFile();
			} catch (IOException e) {
				Log.e("LogUtil", " file7.createNewFile() IOException ");
			}
		}
		if (!file8.exists()) {
			File dirFile = new File(file8.getParent());
			dirFile.mkdirs();
			try {
				file8.createNewFile();
			} catch (IOException e) {
				Log.e("LogUtil", " file8.createNewFile() IOException ");
			}
		}
		if (!file9.exists()) {
			File dirFile = new File(file9.getParent());
			dirFile.mkdirs();
			try {
				file9.createNewFile();
			} catch (IOException e) {
				Log.e("LogUtil", " file9.createNewFile() IOException ");
			}
		}
		if (!file10.exists()) {
			File dirFile = new File(file10.getParent());
			dirFile.mkdirs();
			try {
				file10.createNewFile();
			} catch (IOException e) {
				Log.e("LogUtil", " file10.createNewFile() IOException ");
			}
		}
		// 得到不同文件的大小
		try {
			long FileLength1 = 0;
			long FileLength2 = 0;
			long FileLength3 = 0;
			long FileLength4 = 0;
			long FileLength5 = 0;
			long FileLength6 = 0;
			long FileLength7 = 0;
			long FileLength8 = 0;
			long FileLength9 = 0;
			long FileLength10 = 0;
			Log.i("LogUtil", " getFileSize(file) ");
			FileLength1 = getFileSize(file1);
			FileLength2 = getFileSize(file2);
			FileLength3 = getFileSize(file3);
			FileLength4 = getFileSize(file4);
			FileLength5 = getFileSize(file5);
			FileLength6 = getFileSize(file6);
			FileLength7 = getFileSize(file7);
			FileLength8 = getFileSize(file8);
			FileLength9 = getFileSize(file9);
			FileLength10 = getFileSize(file10);
			// 判断记录文件的实际大小，记录新的文件索引位置值
			if (FileLength1 > 1044480) {
				// Slots are tried in the order 2 to 9 then 0, and the first whose size is at most
				// the limit wins. Example: slot 1 at 1,100,000 bytes, slot 2 at 1,044,481 and slot
				// 3 at 500 give slot 3. If every slot is over the limit, slot 1 stays selected.
				if (FileLength2 <= 1044480) {
					mfile = file2;
				} else if (FileLength3 <= 1044480) {
					mfile = file3;
				} else if (FileLength4 <= 1044480) {
					mfile = file4;
				} else if (FileLength5 <= 1044480) {
					mfile = file5;
				} else if (FileLength6 <= 1044480) {
					mfile = file6;
				} else if (FileLength7 <= 1044480) {
					mfile = file7;
				} else if (FileLength8 <= 1044480) {
					mfile = file8;
				} else if (FileLength9 <= 1044480) {
					mfile = file9;
				} else if (FileLength10 <= 1044480) {
					mfile = file10;
				}
			}

		} catch (Exception e) {
			Log.e("LogUtil", " getFileSize(file).Exception ");
		}
		// Never null, since slot 1 is the fallback.
		return mfile;
	}

	/**
	 * 将log日志信息格式化后，记录到文件中
	 * @param tag 标签
	 * @param msg 信息
	 * @param level 级别
	 */
	public static void saveToLog(String tag, String msg, String level) {
		Log.i("LogUtil", " saveLog() ");
		File mfile = locallogfile.getLogFile();
		String logstr = formatInfosString(tag, msg, level);
		// rfile starts as the current file so that, if the path matches none of the slot names
		// below, the current file stays the target.
		File rfile = mfile;
		// 判断当前文件是否可用，不可用就进行记录文件的判断和分配
		if (mfile == null || mfile.exists() == false) {
			// A null or missing target triggers a fresh choice by size across all ten slots.
			if (null == mfile) {
				Log.i("LogUtil", "pre mfile = null ");
			}
			mfile = determinFile();
			if (null == mfile) {
				Log.i("LogUtil", "des mfile = null ");
			}
			locallogfile.setlogFile(mfile);
			saveFile(mfile, logstr);
		} else {
			// 当前文件可用，则校验文件大小，向文件中添加记录
			if (getFileSize(mfile) >= 1044480) {
				// 删除下一个将要使用的日志文件
				if (mfile.toString().contains("wjsx0")) {
					// The slot after the full one is deleted first, with 9 wrapping to 0 and 0 to
					// 1, so the next target starts empty; the record is then appended to the full
					// file, so a file can exceed the limit by one record.
					deleteFile(LogsManager.getLogsFilePath(1));
				}
				else if (mfile.toString().contains("wjsx1")) {
					deleteFile(LogsManager.getLogsFilePath(2));
				}
				else if (mfile.toString().contains("wjsx2")) {
					deleteFile(LogsManager.getLogsFilePath(3));
				}
				else if (mfile.toString().contains("wjsx3")) {
					deleteFile(LogsManager.getLogsFilePath(4));
				}
				else if (mfile.toString().contains("wjsx4")) {
					deleteFile(LogsManager.getLogsFilePath(5));
				}
				else if (mfile.toString().contains("wjsx5")) {
					deleteFile(LogsManager.getLogsFilePath(6));
				}
				else if (mfile.toString().contains("wjsx6")) {
					deleteFile(LogsManager.getLogsFilePath(7));
				}
				else if (mfile.toString().contains("wjsx7")) {
					deleteFile(LogsManager.getLogsFilePath(8));
				}
				else if (mfile.toString().contains("wjsx8")) {
					deleteFile(LogsManager.getLogsFilePath(9));
				}
				else if (mfile.toString().contains("wjsx9")) {
					deleteFile(LogsManager.getLogsFilePath(0));
				}
				// 第一步：先向文件中记录本次日志
				saveFile(mfile, logstr);
				// 第二步：获取下次可以记录文件的位置索引
				if (mfile.toString().contains("wjsx1")) {
					// Only the successor of slot 1 gets a second creation attempt with mkdirs when
					// createFile left nothing on disk; the other branches rely on createFile
					// alone.
					rfile = createFile(LogsManager.getLogsFilePath(2));
					if(!rfile.exists()) {
						Log.i("LogUtil", " mfile.createNewFile() = " + rfile.toString());
						File dirFile = new File(rfile.getParent());
						dirFile.mkdirs();
						try {
							rfile.createNewFile();
						} catch (IOException e) {
							Log.e("LogUtil", "createNewFile exception:" + e.getMessage());
						}
					}
				} else if (mfile.toString().contains("wjsx2")) {
					rfile = createFile(LogsManager.getLogsFilePath(3));
				} else if (mfile.toString().contains("wjsx3")) {
					rfile = createFile(LogsManager.getLogsFilePath(4));
				} else if (mfile.toString().contains("wjsx4")) {
					rfile = createFile(LogsManager.getLogsFilePath(5));
				} else if (mfile.toString().contains("wjsx5")) {
					rfile = createFile(LogsManager.getLogsFilePath(6));
				} else if (mfile.toString().contains("wjsx6")) {
					rfile = createFile(LogsManager.getLogsFilePath(7));
				} else if (mfile.toString().contains("wjsx7")) {
					rfile = createFile(LogsManager.getLogsFilePath(8));
				} else if (mfile.toString().contains("wjsx8")) {
					rfile = createFile(LogsManager.getLogsFilePath(9));
				} else if (mfile.toString().contains("wjsx9")) {
					rfile = createFile(LogsManager.getLogsFilePath(0));
				} else if (mfile.toString().contains("wjsx0")) {
					// Example: a target whose path contains "wjsx3" and holds 1044480 bytes has
					// slot 4 deleted, receives this record, then slot 4 is recreated empty and
					// stored as the next target.
					rfile = createFile(LogsManager.getLogsFilePath(1));
				}
				// 第三步:更新文件记录位置指向索引
				locallogfile.setlogFile(rfile);
			} else {
				// Below the limit the record is simply appended to the current target.
				saveFile(mfile, logstr);
			}
		}
	}
	
}
