/*
 * File helpers for reading text, writing a stream to a file while creating parent directories,
 * copying files and deleting a tree. Most I/O failures are rethrown as RuntimeException;
 * readStreamToString instead logs them and returns an empty string.
 */
package com.veltevio.sdkf.util;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;

public class FileIoUtils {
    /**
     * Returns null when the path is not a regular file. Lines are joined with CRLF and no trailing
     * separator. A separator is added only once the builder is non-empty, so lines "" then "a"
     * give "a".
     */
    public static StringBuilder readText(String path, String charsetName) {
        File file = new File(path);
        StringBuilder sb = new StringBuilder("");
        if (!file.isFile()) {
            return null;
        }
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(file), charsetName));
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                if (!sb.toString().equals("")) {
                    sb.append("\r\n");
                }
                sb.append(line);
            }
            // The reader is closed here and again in finally, where a second close has no effect.
            bufferedReader.close();
            return sb;
        } catch (IOException e) {
            throw new RuntimeException("IOException occurred. ", e);
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    throw new RuntimeException("IOException occurred. ", e);
                }
            }
        }
    }

    /**
     * Creates the parent directory of the given path, not the path itself. Returns false for a
     * path without a separator, since its parent comes back as "".
     */
    public static boolean ensureDirectory(String path) {
        String parentPath = getParentPath(path);
        if (TextUtils.isEmpty(parentPath)) {
            return false;
        }
        File file = new File(parentPath);
        return (file.exists() && file.isDirectory()) || file.mkdirs();
    }

    /**
     * Returns "" for a null stream or any failure. The charset defaults to utf-8, and the caller's
     * stream is closed through the reader.
     */
    public static String readStreamToString(InputStream inputStream, String charsetName) {
        if (inputStream == null) {
            return "";
        }
        StringWriter stringWriter = new StringWriter();
        InputStreamReader inputStreamReader = null;
        try {
            inputStreamReader = new InputStreamReader(inputStream, charsetName == null ? "utf-8" : charsetName);
            char[] buffer = new char[1024];
            while (true) {
                int read = inputStreamReader.read(buffer);
                if (read == -1) {
                    break;
                }
                stringWriter.write(buffer, 0, read);
            }
            return stringWriter.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                stringWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Empty or null input is returned unchanged, and a path without a separator gives "". For
     * example, "/a/b.txt" gives "/a".
     */
    public static String getParentPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        int separatorIndex = path.lastIndexOf(File.separator);
        return separatorIndex == -1 ? "" : path.substring(0, separatorIndex);
    }

    /**
     * Copies a file of the app's assets to destPath; false when the asset can't be opened.
     */
    public static boolean copyAsset(String destPath, String assetName) {
        try {
            return saveStream(destPath, AppContext.get().getAssets().open(assetName));
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean saveStream(String path, InputStream inputStream) {
        return writeStreamToPath(path, inputStream, false);
    }

    public static boolean writeStreamToPath(String path, InputStream inputStream, boolean append) {
        return writeStreamToFile(path != null ? new File(path) : null, inputStream, append);
    }

    /**
     * Parent directories are created first. With append false an existing file is overwritten. The
     * input stream is closed in finally, together with the output when that has been opened.
     */
    public static boolean writeStreamToFile(File file, InputStream inputStream, boolean append) {
        FileOutputStream fileOutputStream = null;
        try {
            ensureDirectory(file.getAbsolutePath());
            fileOutputStream = new FileOutputStream(file, append);
            byte[] buffer = new byte[1024];
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                fileOutputStream.write(buffer, 0, read);
            }
            fileOutputStream.flush();
            return true;
        } catch (FileNotFoundException e) {
            throw new RuntimeException("FileNotFoundException occurred. ", e);
        } catch (IOException e) {
            throw new RuntimeException("IOException occurred. ", e);
        } finally {
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
                inputStream.close();
            } catch (IOException e) {
                throw new RuntimeException("IOException occurred. ", e);
            }
        }
    }

    /**
     * The destination is overwritten, not appended to. A missing source throws a RuntimeException.
     */
    public static boolean copyFile(String sourcePath, String destPath) {
        try {
            return saveStream(destPath, new FileInputStream(sourcePath));
        } catch (FileNotFoundException e) {
            throw new RuntimeException("FileNotFoundException occurred. ", e);
        }
    }

    /**
     * An empty path or a path that does not exist counts as success. Child deletion results are
     * ignored, and the return value reflects only the final delete of the top-level entry, which
     * fails if anything is left inside.
     */
    public static boolean deleteRecursively(String path) {
        if (TextUtils.isEmpty(path)) {
            return true;
        }
        File file = new File(path);
        if (!file.exists()) {
            return true;
        }
        if (file.isFile()) {
            return file.delete();
        }
        if (!file.isDirectory()) {
            return false;
        }
        if (file.listFiles() != null) {
            for (File child : file.listFiles()) {
                if (child.isFile()) {
                    child.delete();
                } else if (child.isDirectory()) {
                    deleteRecursively(child.getAbsolutePath());
                }
            }
        }
        return file.delete();
    }
}
