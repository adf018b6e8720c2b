/*
 * Live wallpaper that paints its whole surface black. Each WallEngine draws through drawFrame and,
 * while running is true, reposts frameCallback on frameHandler so the frame is redrawn every 500
 * ms. Visibility changes start and stop that loop; surface destruction and engine destruction
 * clear running and remove any pending frame.
 */
package com.braranix.wifithief.wallpaper;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

public class WallService extends WallpaperService {
    @Override
    public Engine onCreateEngine() {
        return new WallEngine();
    }

    public class WallEngine extends Engine {
        /**
         * Set only by the engine's callbacks and read at the end of drawFrame to decide whether
         * another frame is scheduled.
         */
        public boolean running = false;

        public WallEngine() {
            // A no-argument Handler uses the looper of the thread creating the engine, so frames
            // run back on that thread.
            frameHandler = new Handler();
        }

        public final Handler frameHandler;
        /**
         * One Runnable kept for the engine's lifetime, so removeCallbacks can match what
         * postDelayed queued.
         */
        public final Runnable frameCallback = this::drawFrame;

        public final void drawFrame() {
            final SurfaceHolder holder = getSurfaceHolder();
            Canvas c = null;
            try {
                // lockCanvas can give null when the surface is not ready; then nothing is drawn
                // and nothing is unlocked.
                c = holder.lockCanvas();
                if (c != null) {
                    // fill the whole surface with black
                    Paint paint = new Paint();
                    paint.setColor(Color.BLACK);
                    c.drawRect(0, 0, c.getWidth(), c.getHeight(), paint);
                }
            } finally {
                if (c != null) {
                    holder.unlockCanvasAndPost(c);
                }
            }
            // Removing before reposting keeps at most one frame queued, even when drawFrame is
            // also called directly from onSurfaceChanged or onVisibilityChanged.
            frameHandler.removeCallbacks(frameCallback);
            if (running)
                frameHandler.postDelayed(frameCallback, 500);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            running = false;
            frameHandler.removeCallbacks(frameCallback);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width,
                                     int height) {
            // Draws once for the new size but does not change running, so the loop continues only
            // if the wallpaper is already visible.
            drawFrame();
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            running = false;
            frameHandler.removeCallbacks(frameCallback);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // Becoming visible draws at once and starts the 500 ms loop; becoming hidden cancels
            // the queued frame.
            running = visible;
            if (visible) {
                drawFrame();
            } else {
                frameHandler.removeCallbacks(frameCallback);
            }
        }
    }
}
