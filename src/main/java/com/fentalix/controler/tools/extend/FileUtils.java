/*
 * File helpers: recursive directory deletion, creating a file along with its parent directories,
 * and removing files by name suffix under a directory tree. Both deletion helpers handle children
 * before their parent, because File.delete only removes empty directories.
 */
package com.fentalix.controler.tools.extend;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public class FileUtils {


    public static boolean deleteDir (File dir) {
        // Works depth-first: a plain file or an emptied directory is deleted directly. The first
        // child that fails to delete stops the walk and returns false, leaving the remaining
        // entries in place.
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i=0; i<children.length; i++) {
                boolean success = deleteDir (new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        
        //目录此时为空，可以删除
        return dir.delete();
        
    }
    
    /**
     * 根据给定的文件路径创建文件，首先创建其父目录
     */
    public static File createFile(String filePath) throws IOException {
        File file = new File(filePath);
        // The result of mkdirs is ignored. createNewFile returns false without throwing when the
        // file already exists, so an existing file is returned unchanged.
        file.getParentFile().mkdirs();
        file.createNewFile();
        return file;
    }
    
    
    /**
     * 删除指定路径的文件夹下指定文件类型的文件
     * 
     * @param context
     *            当前的上下文
     * @param fileRoute
     *            文件所在路径
     * @param fileType
     *            所要删除的文件的类型 如 .txt (为null时删除所有文件及文件夹本身)
     */
    public static void removeFileFromSD(Context context, String fileRoute,
            String fileType) {

        // A trailing slash is added so child paths can be built by plain concatenation; for
        // example, "/sdcard/x" plus "a.txt" gives "/sdcard/x/a.txt".
        if (!fileRoute.endsWith("/")) {
            fileRoute = fileRoute + "/";
        }

        File file = new File(fileRoute);
        if (file.exists()) {
            String[] fileNames = file.list();
            // With a type, only file paths ending in it are deleted, recursively through
            // subfolders, and no folder is removed. For example, ".txt" deletes "a.txt" but keeps
            // "a.log".
            if (fileType != null) {
                for (int i = 0; fileNames != null && i < fileNames.length; i++) {
                    if (!new File(fileRoute + fileNames[i]).isDirectory()) {
                        if ((fileRoute + fileNames[i]).endsWith(fileType)) {
                            new File(fileRoute + fileNames[i]).delete();
                        }
                    } else {
                        String subFileRoute = fileRoute + fileNames[i];
                        removeFileFromSD(context, subFileRoute, fileType);
                    }
                }
            } else {
                // Without a type, every file is deleted and each subfolder is emptied and removed
                // by the recursive call, and then this folder itself is deleted. The context
                // argument is passed along but never used.
                if (fileNames != null) {
                    for (int i = 0; i < fileNames.length; i++) {
                        if (!new File(fileRoute + fileNames[i]).isDirectory()) {
                            new File(fileRoute + fileNames[i]).delete();
                        } else {
                            String subFileRoute = fileRoute + fileNames[i];
                            removeFileFromSD(context, subFileRoute, fileType);
                        }
                    }
                    new File(fileRoute).delete();
                }
            }
        }
    }
    
}
