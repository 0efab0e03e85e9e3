/*
 * Runs FramesWriter's commands on its thread. Message 0 ends the thread, 1 starts a fresh capture
 * directory for a tech name, 2 saves a FrameDump into it, and 3 zips the saved frames. All of them
 * change only the writer's package-private fields.
 */
package app.model;

import android.os.Message;
import android.os.SystemClock;

import java.io.File;

public final class FramesWriteHandler extends WeakHandler<FramesWriter> {
    public FramesWriteHandler(FramesWriter target) {
        super(target);
    }

    @Override
    public final void handleMessage(Message msg) {
        FramesWriter target = getTarget();
        if (target == null) {
            return;
        }

        switch (msg.what) {
            case 0: // reset
                target.reset();
                break;
            case 1: // start a new frames directory
                String techName = (String) msg.obj;
                target.framePaths.clear();
                target.deviceInfoTech = techName;
                String frameDir = AppContext.appContext.getExternalFilesDir(null) + File.separator + "frames";

                // Deletes the whole frames directory, including every earlier session's files,
                // before making a new timestamped subdirectory.
                FileUtils.deleteRecursively(new File(frameDir));   // drop old frames
                target.framesDir = frameDir + File.separator + FileNames.currentTimestamp();
                new File(target.framesDir).mkdirs();

                // Replaced by the first saved frame's timestamp, so file names count milliseconds
                // from that frame, which itself is 0000.
                target.startTimestamp = SystemClock.elapsedRealtimeNanos();
                break;
            case 2: { // save a frame
                FrameDump frame = (FrameDump)msg.obj;
                // Frames that arrive before any message 1 are dropped, because framesDir is still
                // null.
                if (target.framesDir != null) {
                    if (target.framePaths.isEmpty()) {
                        target.startTimestamp = frame.timestamp;
                    }
                    String out = frame.save(target.framesDir, target.startTimestamp);
                    if (out != null) {
                        target.framePaths.add(out);
                    }
                }
                break;
            }
            case 3: // zip saved frames
                target.zipFrames();
                break;
            default:
                throw new RuntimeException("unknown message " + msg.what);
        }
    }
}
