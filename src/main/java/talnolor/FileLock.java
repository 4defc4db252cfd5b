/*
 * Hands out one process-wide ReentrantLock per absolute lock-file path, built from the working
 * directory plus the operation name with a ".lck" suffix, so every FileLock for the same path
 * shares one lock. The constructor only looks up or creates that lock and does not acquire it;
 * release() closes any channel stored in the public field and then unlocks.
 */
package talnolor;

import java.io.File;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class FileLock {

    public static final Map<String, Lock> LOCKS = new HashMap<>();

    public final Lock lock;
    public final boolean exclusive;
    public final File lockFile;

    public FileChannel channel;

    public FileLock(String op, File cwd, boolean doWrite) {

        this.lockFile = new File(cwd, StringConcatUtils.appendSuffix(op, ".lck"));
        String lockFilePath = this.lockFile.getAbsolutePath();
        Lock lock;
        // The lookup-or-create runs inside synchronized(LOCKS), so two threads cannot create
        // separate locks for the same path in a plain HashMap.
        synchronized (LOCKS) {
            lock = LOCKS.get(lockFilePath);
            if (lock == null) {
                lock = new ReentrantLock();
                LOCKS.put(lockFilePath, lock);
            }
        }
        this.lock = lock;

        this.exclusive = doWrite;

    }

    public void release() {
        if (this.channel != null) {
            try {
                this.channel.close();
            }
            catch (IOException e) {
                // ignored
            }
        }
        // ReentrantLock.unlock throws IllegalMonitorStateException unless the calling thread holds
        // the lock, so release() must follow an acquisition on the same thread.
        this.lock.unlock();
    }

}
