/*
 * Holds the player sprite for a tap game: an x fixed at a quarter of the screen width, a y driven
 * by simple gravity, two animation frames and a rectangular collision box. Each update call
 * advances the animation counter and, while alive, the fall by one step. jump and die change only
 * the vertical velocity and the alive flag.
 */
package lordalin.studio.softwares.zoide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

public class Bird {
    private final int frameSwitchDelay;
    private final int height;
    private int velocity;
    private final int width;
    private int x;
    private int y;
    private boolean isAlive = true;
    private final Bitmap[] birdFrames = new Bitmap[2];
    private int currentFrame = 0;
    private int frameSwitchCounter = 0;

    public Bird(Context context, int screenX, int screenY) {
        this.width = 170;
        this.height = 120;
        this.frameSwitchDelay = 8;
        this.x = screenX / 4;
        this.y = screenY / 2;
        this.velocity = 0;
        this.isAlive = true;
        Bitmap frame1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.bird1);
        Bitmap frame2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.bird2);
        this.birdFrames[0] = Bitmap.createScaledBitmap(frame1, this.width, this.height, false);
        this.birdFrames[1] = Bitmap.createScaledBitmap(frame2, this.width, this.height, false);
    }

    /**
     * The frame index flips every 8 calls, so each sprite image shows for 8 updates, and the
     * flipping goes on even after death.
     */
    public void update() {
        this.frameSwitchCounter++;
        if (this.frameSwitchCounter >= this.frameSwitchDelay) {
            this.currentFrame = (this.currentFrame + 1) % 2;
            this.frameSwitchCounter = 0;
        }
        // Gravity: fall speed grows by one each frame while alive
        if (this.isAlive) {
            this.velocity++;
            this.y += this.velocity;
        }
    }

    public Bitmap getBitmap() {
        return this.birdFrames[this.currentFrame];
    }

    public Rect getCollisionShape() {
        return new Rect(this.x, this.y, this.x + this.width, this.y + this.height);
    }

    /**
     * After a jump, each update adds one to the velocity before moving. The bird therefore rises
     * by 21, 20, … 1 pixels, 231 in total over 21 updates, before it starts falling.
     */
    public void jump() {
        if (this.isAlive) {
            this.velocity = -22;
        }
    }

    public void die() {
        this.isAlive = false;
        this.velocity = 0;
    }

    public boolean isAlive() {
        return this.isAlive;
    }

    public int getX() {
        return this.x;
    }

    public int getY() {
        return this.y;
    }

    public int getHeight() {
        return this.height;
    }
}
