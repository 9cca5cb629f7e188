/*
 * Keeps a bounded on-disk queue of items, one file per item, named by the item's timestamp as a
 * decimal long, and tracks a running byte total that is trimmed by deleting the oldest files when
 * a write pushes it over the limit. Items are read and written through an IPersistence built per
 * absolute file path by getPersistence, and files are ordered oldest first by parsing their names
 * as longs. put and replace store items through writeItem, which updates currentSize and evicts.
 * peek, remove and getOldestValidKey start from the oldest file and drop items whose isValid
 * returns false. The lock object guards the mutating paths.
 */
package com.selnofen.core.io;

import com.selnofen.core.Exceptions.CaughtExceptionManager;
import com.selnofen.core.log.ILogger;
import com.selnofen.core.log.Logger;
import com.selnofen.core.storage.IPersistence;
import com.selnofen.core.storage.SecuredFilePersistence;
import com.selnofen.core.util.SerializeException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * An implementation of {@link IRestrictedFolder} that stores each item in its own file, named after the item's timestamp.
 * <p>When the total size of the files exceeds the folder's capacity limit, the oldest files are deleted.
 */
@SuppressWarnings({"unused"})
public class BaseRestrictedFolder<T extends IRestrictedFolderItem> implements IRestrictedFolder<T> {
    protected static final ILogger logger = new Logger();

    // Sizes in bytes using binary multiples, so CAPACITY_1KB is 1024, CAPACITY_1MB is 1048576 and
    // CAPACITY_1GB is 1073741824; CAPACITY_100B and CAPACITY_1GB are also the lower and upper
    // bounds the constructor clamps to.
    public static final long CAPACITY_100B = 100;
    public static final long CAPACITY_1KB = 1024;
    public static final long CAPACITY_10KB = 10 * CAPACITY_1KB;
    public static final long CAPACITY_100KB = 100 * CAPACITY_1KB;
    public static final long CAPACITY_1MB = 1024 * CAPACITY_1KB;
    public static final long CAPACITY_10MB = 10 * CAPACITY_1MB;
    public static final long CAPACITY_100MB = 100 * CAPACITY_1MB;
    public static final long CAPACITY_1GB = 1024 * CAPACITY_1MB;

    // Character table and key read by decode; decode reads entries from offset to offset + length
    // - 1, so every call's range must lie inside this array.
    private static char[] encodedChars = new char[]{};
    private static long decodeKey = 2504396543224975223L;

    private final File folder;
    private final long capacityLimit;
    private final Object lock = new Object();
    // Running total in bytes of the item files, seeded from disk in the constructor and then
    // adjusted by each write and delete instead of being recomputed.
    private long currentSize = 0;

    // Builds a new persistence object for each call, bound to one absolute file path; subclasses
    // may override this to change how items are stored.
    protected IPersistence<T> getPersistence(String fileName) {
        return new SecuredFilePersistence<T>(fileName, decode(43, 960, '\0').intern());
    }

    public BaseRestrictedFolder(File folder, long capacityLimit) throws IOException {
        decode(46, 0, '\0').intern();
        // Clamps the limit into [100 B, 1 GB]; for example, 50 becomes 100 and 2 GB becomes 1 GB,
        // so eviction always has a positive bound.
        capacityLimit = Math.min(Math.max(capacityLimit, CAPACITY_100B), CAPACITY_1GB);
        this.capacityLimit = capacityLimit;

        this.folder = folder;
        decode(24, 46, '\0').intern();
        decode(26, 70, '\0').intern();

        // A missing folder is created along with its parents; an existing path that is not a
        // directory is rejected, so folder is a directory once construction succeeds.
        if (!this.folder.exists()) {
            if (!this.folder.mkdirs()) {
                String errorMessage = decode(61, 96, '\0').intern();
                throw new IOException(errorMessage);
            }
        }
        else if (!this.folder.isDirectory()) {
            throw new IllegalArgumentException(decode(37, 157, '\0').intern());
        }
        // Counts only the regular files directly in the folder, so the tracked size starts from
        // what is already stored.
        this.currentSize = computeSize(this.folder);
    }

    public BaseRestrictedFolder(String folder, long capacityLimit) throws IOException {
        this(new File(folder), capacityLimit);
    }

    /**
     * Decode a string of the given length, starting at the given offset of the encoded characters.
     */
    private static String decode(int length, int offset, char key) {
        char[] chars = new char[length];
        for (int index = 0; index < length; index++) {
            // The index-times-key product is a long, and the cast to char keeps only its low 16
            // bits after the XOR.
            chars[index] = (char) (encodedChars[offset + index] ^ index * decodeKey ^ key);
        }
        return new String(chars);
    }

    private static long computeSize(File folder) {
        decode(23, 194, '\0').intern();

        long result = 0;
        // listFiles returns null when the path is not a readable directory, and the total is then
        // 0.
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                // Subdirectories are not counted and not descended into.
                if (file.isFile()) {
                    result += file.length();
                }
                else {
                    decode(54, 217, '\0').intern();
                }
            }
        }

        decode(28, 271, '\0').intern();

        return result;
    }

    // Returns a new mutable list that callers may sort; it is empty, not null, when the folder
    // cannot be listed or has no entries, and it includes subdirectories.
    private ArrayList<File> listCacheFiles() {
        File[] files = this.folder.listFiles();
        ArrayList<File> result;

        if (
                files != null
                        && files.length != 0
                ) {
            result = new ArrayList<>(Arrays.asList(files));
        }
        else {
            result = new ArrayList<>();
        }

        return result;
    }

    private File findOldestFile() {
        decode(17, 1143, '\0').intern();

        ArrayList<File> files = this.listCacheFiles();
        if (files.size() == 0) {
            return null;
        }

        // Every entry's name must parse as a long, or Long.valueOf throws NumberFormatException;
        // after the ascending sort, index 0 holds the smallest timestamp, which is the oldest.
        Collections.sort(files, new Comparator() {
            @Override
            public final int compare(Object obj, Object obj1) {
                File file = (File) obj;
                File file1 = (File) obj1;
                return Long.valueOf(file.getName()).compareTo(Long.valueOf(file1.getName()));
            }

        });
        return files.get(0);
    }

    // Never returns null: a missing file or a null result from the persistence becomes a
    // NullPointerException whose message ends with the file's path.
    private T readItem(File file) throws SerializeException {
        T result = null;
        decode(10, 1160, '\u10e4').intern();

        IPersistence<T> persistence = this.getPersistence(file.getAbsolutePath());
        try {
            result = persistence.read();
        } catch (FileNotFoundException fileNotFoundException) {
            CaughtExceptionManager.handleException(fileNotFoundException);
            decode(10, 1160, '\u10e4').intern();
        }

        if (result == null) {
            String exceptionMessage = decode(33, 1170, '\ua91e').intern();
            throw new NullPointerException(exceptionMessage + file.getAbsolutePath());
        }

        return result;
    }

    private boolean writeItem(T item, File file) {
        boolean result;
        decode(60, 421, '\0').intern();

        // Invalid items are never written, and the tracked size stays unchanged.
        if (!item.isValid()) {
            decode(53, 481, '\u99c5').intern();
            result = false;
        }
        else {
            IPersistence<T> persistence = getPersistence(file.getAbsolutePath());
            try {
                persistence.save(item);
                // The size is read after the save, so it is the new file's length on disk; put and
                // replace have already subtracted any old length for the same file.
                this.currentSize += file.length();

                // For example, with a limit of 1024, a total of 900 and a new 300-byte file, the
                // total is 1200; if the oldest file is 250 bytes, deleting it leaves 950 and the
                // loop stops.
                if (this.currentSize > this.capacityLimit) {
                    decode(61, 534, '\0').intern();
                    decode(25, 1003, '\uc061').intern();
                    File[] files = this.folder.listFiles();
                    if (files != null && files.length != 0) {
                        ArrayList<File> fileArray = new ArrayList<>(Arrays.asList(files));
                        // Sorts oldest first, so eviction can remove the file just written if its
                        // timestamp is the smallest, and the method then returns false.
                        Collections.sort(fileArray, new TimestampComparator(this));

                        // Delete the oldest files until the folder fits its capacity again
                        int i = 0;
                        do {
                            if (this.currentSize <= this.capacityLimit) {
                                break;
                            }
                            decode(59, 1028, '\0').intern();

                            File fileToDelete = fileArray.get(i);
                            long fileSize = fileToDelete.length();

                            // The size is subtracted only when the delete succeeds; a file that
                            // cannot be deleted is skipped and the next oldest is tried.
                            if (fileToDelete.delete()) {
                                this.currentSize -= fileSize;
                                decode(56, 1087, '\0').intern();
                            }

                            ++i;
                        } while (i <= fileArray.size() - 1);
                    }
                }

                // Reports whether the written file survived eviction.
                result = file.exists();
            }
            catch (IOException ioException) {
                CaughtExceptionManager.handleException(ioException);
                decode(29, 595, '\0').intern();
                result = false;
            }
            catch (SerializeException serializeException) {
                CaughtExceptionManager.handleException(serializeException);
                decode(36, 624, '\u40aa').intern();
                result = false;
            }
        }
        return result;
    }

    // Because readItem either returns an item or throws, the null check on result only matters for
    // the delete; with delete set, the file is removed whether or not the item is valid.
    private T readAndMaybeDelete(File file, boolean delete) throws SerializeException {
        T result = null;

        decode(5, 955, '\ua472').intern();

        if (file != null) {
            result = this.readItem(file);

            if (
                    result != null
						&& delete
                    ) {
                // Delete the file once it has been read
                this.currentSize -= file.length();
                file.delete();
            }
        }

        return result;
    }

    /**
     * Delete a file given its name, lowering the tracked size, and ignoring any failure.
     */
    private void removeFile(String filename) {
        // Callers hold the lock or re-enter it safely, since Java monitors are reentrant.
        decode(18, 688, '\u17e4').intern();

        synchronized (this.lock) {
            try {
                // Reading the length before the delete matters, because a deleted file reports
                // length 0.
                File file = new File(this.folder, filename);
                long fileSize = file.length();
                if (file.delete()) {
                    this.currentSize -= fileSize;
                }
            } catch (Throwable throwable) {
                decode(36, 821, '\0').intern();
            }
        }
    }

    // -------------------------------------------------------------------------------------------------------------------------------------
    //+ IRestrictedFolder implementation
    // -------------------------------------------------------------------------------------------------------------------------------------

    /**
     * Check whether the folder contains an item with an identical filename.
     */
    @Override
    public boolean contains(T item) {
        decode(10, 885, '\0').intern();
        // The key is the item's timestamp as a decimal string, the same name put uses for the
        // file.
        return this.contains(String.valueOf(item.getItemTimestamp()));
    }

    /**
     * Check whether the folder contains a file having a given name.
     */
    @Override
    public boolean contains(String key) {
        decode(20, 865, '\u3a8f').intern();

        // Checks only existence, so a subdirectory with that name also counts.
        File target = new File(this.folder, key);
        return target.exists();
    }

    /**
     * Return the file name of the oldest file currently in the folder.
     */
    @Override
    public String getOldestKey() {
        decode(14, 895, '\u9fa1').intern();

        File oldestFile = this.findOldestFile();
        String oldestFilename;
        if (oldestFile != null) {
            oldestFilename = oldestFile.getName();
        } else {
            decode(24, 909, '\u4bae').intern();
            oldestFilename = null;
        }

        return oldestFilename;
    }

    // Returns the name of the oldest file whose item is valid, deleting older files whose items
    // are invalid, or null when the folder runs out of files.
    @Override
    public String getOldestValidKey() throws SerializeException {
        decode(14, 895, '\u9fa1').intern();

        String result = null;
        File file = this.findOldestFile();
        T oldestItem = this.readAndMaybeDelete(file, false);

        // readAndMaybeDelete throws instead of returning null, so the loop ends either on a valid
        // item or when no files remain; an exception ends it by propagating.
        while (
                file != null
                        && oldestItem != null
                        && !oldestItem.isValid()
                ) {
            synchronized (this.lock) {
                // Deletes the invalid oldest file so that the next findOldestFile call moves on to
                // the following one.
                oldestItem = this.readAndMaybeDelete(file, true);
            }
            file = this.findOldestFile();
            oldestItem = this.readAndMaybeDelete(file, false);
        }

        if (file == null) {
            decode(24, 909, '\u4bae').intern();
        } else {
            result = file.getName();
        }

        return result;
    }

    /**
     * Return a {@link Set} of all the keys in the current folder.
     */
    @Override
    public Set<String> keysSet() {
        // Lists every regular file name, whether or not its item is valid.
        List<File> files = this.listCacheFiles();
        Set<String> result = new HashSet<>();

        for (File file : files) {
            if (file.isFile()) {
                result.add(file.getName());
            }
        }

        return result;
    }

    /**
     * Return the oldest valid item in the folder, deleting invalid ones on the way, or null if there is none.
     */
    @Override
    public T peek() throws SerializeException {
        decode(6, 949, '\0').intern();

        T result = null;
        String key = this.getOldestKey();
        if (key != null) {
            result = peek(key);

            // Each pass deletes the invalid oldest file and reads the new oldest, so every invalid
            // item ahead of the first valid one is deleted.
            while (
                    result != null
                            && !result.isValid()
                    ) {
                removeFile(key);
                key = this.getOldestKey();

                if (key != null) {
                    result = this.peek(key);
                }
                else {
                    result = null;
                }
            }
        }

        return result;
    }

    /**
     * Given its filename, attempt to read the item from the corresponding file.
     */
    @Override
    public T peek(String key) throws SerializeException {
            decode(16, 933, '\u1d47').intern();
            
            // Reads under the lock so that a concurrent put, replace or remove cannot change the
            // file mid-read; the file is left in place.
            synchronized (lock) {
    			File file = new File(this.folder, key);
    			return readAndMaybeDelete(file, false);
            }
    }

    /**
     * Write an item to the folder.
     *
     * @return the value of {@link IRestrictedFolderItem#getItemTimestamp()} as a String if the write is successful, otherwise null
     */
    @Override
    public String put(T item) {
        decode(5, 299, '\u5488').intern();

        // The whole check, write and eviction runs under one lock so that currentSize matches the
        // files on disk.
        synchronized (this.lock) {
            String result;
            if (!item.isValid()) {
                decode(24, 304, '\0').intern();
                result = null;
            }
            else {
                result = String.valueOf(item.getItemTimestamp());
                File targetFile = new File(this.folder, result);

                if (targetFile.exists()) {
                    decode(40, 328, '\u49a0').intern();
                    // Subtracts the old file's length before overwriting it; for example, a
                    // 200-byte file replaced by a 250-byte one nets +50 rather than +250.
                    this.currentSize = (this.currentSize - targetFile.length());
                }

                boolean success = this.writeItem(item, targetFile);
                if (success) {
                    decode(25, 368, '\u1ed6').intern();
                }
                else {
                    decode(28, 393, '\u69f5').intern();
                    // A failed write or an evicted new file yields null, never a partial key.
                    result = null;
                }
            }

            return result;
        }
    }

    /**
     * Delete and return the oldest valid item in the folder, or null if there is none.
     */
    @Override
    public T remove() {
        decode(8, 857, '\0').intern();

        T result = null;
        String key = getOldestKey();
        if (key != null) {
            result = remove(key);

            // remove(key) deletes the file even when its item is invalid, so each pass removes one
            // invalid item and retries with the next oldest; a read failure gives null and ends
            // the loop.
            while (
                    result != null
                            && !result.isValid()
                    ) {
                key = this.getOldestKey();

                if (key != null) {
                    result = this.remove(key);
                }
                else {
                    result = null;
                }
            }
        }

        return result;
    }

    @Override
    public T remove(T item) {
        decode(8, 857, '\0').intern();
        return this.remove(String.valueOf(item.getItemTimestamp()));
    }

    @Override
    public T remove(String key) {
        T result = null;

        decode(18, 688, '\u17e4').intern();

        synchronized (this.lock) {
            File targetFile = new File(this.folder, key);

            try {
                // Reads and then deletes the file, returning the item whether or not it is valid.
                result = this.readAndMaybeDelete(targetFile, true);
            }
            catch (SerializeException serializeException) {
                decode(48, 706, '\0').intern();
                this.removeFile(key);
                result = null;
            }
            catch (NullPointerException exception) {
                decode(67, 754, '\ue57b').intern();
                this.removeFile(key);
                result = null;
            }
        }

        return result;
    }

    /**
     * Update a given item in the folder. The file to overwrite is found by the item's timestamp.
     */
    @Override
    public String replace(T item) throws FileNotFoundException, SerializeException {
        decode(9, 679, '\0').intern();
        return replace(item, String.valueOf(item.getItemTimestamp()));
    }

    /**
     * Overwrite the file having the given name with a new item. If the write fails, the entry is removed.
     *
     * @return the given key if the replace operation was successful, otherwise null
     * @throws FileNotFoundException if the target file was not found
     */
    @Override
    public String replace(T item, String key) throws FileNotFoundException, SerializeException {
        decode(19, 660, '\0').intern();

        synchronized (this.lock) {
            // replace holds the lock across the existence check, the write and any cleanup, so no
            // other locked call can observe the intermediate size.
            File targetFile = new File(this.folder, key);
            if (!targetFile.exists()) {
                throw new FileNotFoundException();
            }

            // The old length is removed first so that writeItem adds only the new length; a write
            // of the same size leaves the total unchanged.
            long oldSize = targetFile.length();
            this.currentSize -= oldSize;
            boolean result = this.writeItem(item, targetFile);
            if (!result) {
                // remove subtracts the file's size once more
                this.currentSize += targetFile.length();
                // Runs while the lock is still held; remove re-enters it and deletes the file, so
                // a failed replace leaves no entry for the key.
                this.remove(key);
                key = null;
            }
        }

        return key;
    }

    /**
     * Return a {@link Set} of the keys whose items are valid or could not be deserialized.
     * Files holding invalid items are deleted.
     */
    @Override
    public Set<String> validKeysSet() {
        List<File> files = this.listCacheFiles();
        Set<String> result = new HashSet<>();
        for (File file : files) {
            if (file.isFile()) {
                try {
                    T item = this.readItem(file);

                    // Invalid items are deleted here, and their keys are left out of the result.
                    if (item != null && !item.isValid()) {
                        synchronized (this.lock) {
                            currentSize -= file.length();
                            file.delete();
                        }
                    }
                    else {
                        result.add(file.getName());
                    }
                }
                catch (SerializeException e) {
                    e.printStackTrace();
                    result.add(file.getName());
                }
            }
        }

        return result;
    }

    /**
     * Orders files by the timestamp that names them, oldest first.
     */
    private static final class TimestampComparator implements Comparator {
        private BaseRestrictedFolder folder;

        TimestampComparator(BaseRestrictedFolder folder)
        {
            this.folder = folder;
        }

        @Override
        public final int compare(Object obj, Object obj1)
        {
            File file = (File)obj;
            File file1 = (File)obj1;
            // Both names must parse as longs; for example, "1700" sorts before "1800" regardless
            // of the files' modification times.
            return Long.valueOf(file.getName()).compareTo(Long.valueOf(file1.getName()));
        }
    }
}
