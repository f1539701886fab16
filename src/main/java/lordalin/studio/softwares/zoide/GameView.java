/*
 * Runs a side-scrolling flap-and-dodge game on a SurfaceView, with a worker thread that loops
 * update, drawGame and a short sleep until pause clears isPlaying. Taps arrive on the UI thread
 * and either make the bird jump or, after death, call restartGame. The bird, the pipe list, the
 * score and the static speeds are shared by both threads, so the methods that reset, advance or
 * paint them are synchronized. The high score is read from and written to the SharedPreferences
 * file named by SoundPlayer.PREFS_NAME under the key "highScore".
 */
package lordalin.studio.softwares.zoide;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.Iterator;

public class GameView extends SurfaceView implements Runnable {

    /**
     * Public and static, so it is shared beyond one view; restartGame puts it back to 5, and every
     * fifth point raises it together with Pipe.speed.
     */
    public static int backgroundSpeed = 5;

    private Thread gameThread;
    /**
     * Volatile so the game thread sees at once when pause, running on the UI thread, sets this to
     * false, and its loop ends.
     */
    private volatile boolean isPlaying;
    private SurfaceHolder surfaceHolder;
    /**
     * Left edge of the first background copy; it only moves left, and update wraps it back to 0.
     */
    private int backgroundX = 0;
    private Bitmap backgroundBitmap;
    private int screenX, screenY;
    private Bird bird;
    private ArrayList<Pipe> pipes;
    /**
     * Frames since the last pipe spawned; restartGame sets it to 150 so the first update already
     * passes the threshold and spawns a pipe.
     */
    private int pipeSpawnCounter;
    private int score;
    private int highScore;
    private Paint scorePaint;
    private SharedPreferences prefs;
    private SoundPlayer soundPlayer;

    public GameView(Context context) {
        super(context);
        this.screenX = getResources().getDisplayMetrics().widthPixels;
        this.screenY = getResources().getDisplayMetrics().heightPixels;
        this.surfaceHolder = getHolder();

        bird = new Bird(getContext(), screenX, screenY);
        pipes = new ArrayList<>();

        try {
            soundPlayer = new SoundPlayer(context);

            // Resource loading sits in the try, so a missing image or sound only logs an error:
            // the view then paints a plain sky colour, and each sound call is skipped while
            // soundPlayer is null.
            Bitmap originalBg = BitmapFactory.decodeResource(context.getResources(), R.drawable.background);

            if (originalBg != null) {
                // 1. Obter as dimensões originais
                int originalWidth = originalBg.getWidth();
                int originalHeight = originalBg.getHeight();

                // 2. Calcular a nova largura proporcional à altura do ecrã
                // O cast para float evita a divisão inteira
                float ratio = (float)originalWidth / originalHeight;
                // Scales the image to the full screen height and keeps its aspect ratio: for
                // example 800x600 on a 2000 px tall screen gives ratio 1.333 and a width of
                // ceil(2666.7) = 2667.
                int scaledWidth = (int) Math.ceil(screenY * ratio);

                // 3. Garantir que a nova largura seja pelo menos a largura do ecrã
                if (scaledWidth < screenX) {
                    // Two copies side by side only cover the screen without a gap if each copy is
                    // at least one screen wide.
                    scaledWidth = screenX;
                }

                // 4. Escalar a imagem com as dimensões corretas
                backgroundBitmap = Bitmap.createScaledBitmap(originalBg, scaledWidth, screenY, false);
            } else {
                Log.e("GameViewInit", "Falha ao carregar a imagem de fundo.");
            }

        } catch (Exception e) {
            Log.e("GameViewInit", "Falha ao carregar recursos (imagem ou som)", e);
        }

        // Must come before restartGame, because restartGame reads the stored high score from
        // prefs.
        this.prefs = context.getSharedPreferences(SoundPlayer.PREFS_NAME, Context.MODE_PRIVATE);
        restartGame();
        scorePaint = new Paint();
        scorePaint.setColor(Color.WHITE);
        scorePaint.setTextSize(120);
        scorePaint.setTextAlign(Paint.Align.CENTER);
    }

    // restartGame (on a tap, from the UI thread), update and drawGame (on the game thread) are
    // synchronized, so a restart never clears the pipes or swaps the bird in the middle of a frame.
    private synchronized void restartGame() {
        bird = new Bird(getContext(), screenX, screenY);
        pipes.clear();
        pipeSpawnCounter = 150;
        score = 0;
        Pipe.speed = 10;
        backgroundSpeed = 5;
        highScore = prefs.getInt("highScore", 0);
    }

    @Override
    public void run() {
        // Has no fixed frame rate: each pass sleeps 10 ms on top of the time update and drawGame
        // take.
        while (isPlaying) {
            update();
            drawGame();
            sleep();
        }
    }

    public synchronized void update() {
        // After death the world freezes, but drawGame keeps painting the last scene with the
        // game-over text.
        if (!bird.isAlive()) {
            return;
        }

        // Movimento infinito do fundo
        if (backgroundBitmap != null) {
            backgroundX -= backgroundSpeed;
            // Se a parte esquerda do primeiro fundo já saiu do ecrã, reseta a posição
            if (backgroundX < -backgroundBitmap.getWidth()) {
                // With a width of 2667 and speed 5, the offset steps down to -2670 and then jumps
                // back to 0.
                backgroundX = 0;
            }
        }

        bird.update();

        // Leaving the top or bottom edge ends the game, but the rest of this frame still runs;
        // triggerGameOver's alive check keeps later hits from counting again.
        if (bird.getY() < 0 || bird.getY() > screenY - bird.getHeight()) {
            triggerGameOver();
        }

        pipeSpawnCounter++;
        // Once the counter is reset to 0, a new pipe appears every 151 updates.
        if (pipeSpawnCounter > 150) {
            pipes.add(new Pipe(getContext(), screenX, screenY));
            pipeSpawnCounter = 0;
        }

        Iterator<Pipe> pipeIterator = pipes.iterator();
        while(pipeIterator.hasNext()){
            Pipe pipe = pipeIterator.next();
            pipe.update();

            // A pipe scores once its right edge is left of the bird's x; the passed flag stops it
            // scoring again on later frames.
            if (pipe.getX() + pipe.getPipeWidth() < bird.getX() && !pipe.isPassed()) {
                score++;
                pipe.setPassed(true);
                if (soundPlayer != null) soundPlayer.playPointSound();
                // Every fifth point speeds up pipes and background by one: at score 5 pipes move
                // at 11 and the background at 6.
                if (score > 0 && score % 5 == 0) {
                    Pipe.speed++;
                    backgroundSpeed++;
                }
            }

            for (Rect pipeRect : pipe.getCollisionRects()) {
                if (Rect.intersects(bird.getCollisionShape(), pipeRect)) {
                    triggerGameOver();
                }
            }

            // Removes a pipe only once it is a full width past the left edge, so it is dropped
            // only after it has left the screen.
            if (pipe.getX() < -pipe.getPipeWidth()) {
                pipeIterator.remove();
            }
        }
    }

    /**
     * Can be reached several times in one frame, from an edge and from several pipe rects; the
     * alive check makes death, the hit sound and the high-score save happen once.
     */
    private void triggerGameOver() {
        if (bird.isAlive()) {
            bird.die();
            if (soundPlayer != null) soundPlayer.playHitSound();
            if (score > highScore) {
                highScore = score;
                // Writes only when the score beats the stored record; apply saves in the
                // background without blocking the game thread.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("highScore", highScore);
                editor.apply();
            }
        }
    }

    public synchronized void drawGame() {
        // Skips the frame while no surface exists, for example before it is created or after it is
        // destroyed.
        if (surfaceHolder.getSurface().isValid()) {
            Canvas canvas = surfaceHolder.lockCanvas();
            if (canvas != null) {
                // Desenho infinito do fundo: duas cópias lado a lado
                if (backgroundBitmap != null) {
                    canvas.drawBitmap(backgroundBitmap, backgroundX, 0, null);
                    canvas.drawBitmap(backgroundBitmap, backgroundX + backgroundBitmap.getWidth(), 0, null);
                } else {
                    canvas.drawColor(Color.rgb(135, 206, 235));
                }

                for(Pipe pipe : pipes) {
                    if (pipe.getTopPipeBitmap() != null && pipe.getBottomPipeBitmap() != null) {
                        // Passing a null source rect stretches each whole pipe bitmap to fill its
                        // column: the top one from 0 to the gap top, the bottom one from the gap
                        // bottom to the screen bottom.
                        Rect topPipeDestRect = new Rect(pipe.getX(), 0, pipe.getX() + pipe.getPipeWidth(), pipe.getGapTopY());
                        Rect bottomPipeDestRect = new Rect(pipe.getX(), pipe.getGapTopY() + pipe.getGapHeight(), pipe.getX() + pipe.getPipeWidth(), screenY);
                        canvas.drawBitmap(pipe.getTopPipeBitmap(), null, topPipeDestRect, null);
                        canvas.drawBitmap(pipe.getBottomPipeBitmap(), null, bottomPipeDestRect, null);
                    }
                }

                if(bird != null && bird.getBitmap() != null) {
                    canvas.drawBitmap(bird.getBitmap(), bird.getX(), bird.getY(), null);
                }

                canvas.drawText(String.valueOf(score), screenX / 2, 150, scorePaint);

                if (bird != null && !bird.isAlive()) {
                    scorePaint.setTextSize(150);
                    canvas.drawText("FIM DE JOGO", screenX / 2, screenY / 2 - 150, scorePaint);
                    scorePaint.setTextSize(90);
                    canvas.drawText("Pontos: " + score, screenX / 2, screenY / 2, scorePaint);
                    canvas.drawText("Recorde: " + highScore, screenX / 2, screenY / 2 + 100, scorePaint);
                    canvas.drawText("Toque para reiniciar", screenX / 2, screenY / 2 + 250, scorePaint);
                    // scorePaint is shared with the running score, so its size goes back to 120
                    // after the game-over lines.
                    scorePaint.setTextSize(120);
                }

                surfaceHolder.unlockCanvasAndPost(canvas);
            }
        }
    }

    private void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Acts only on the first touch of a gesture; returning true keeps the view receiving the
        // rest of the gesture.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (bird.isAlive()) {
                bird.jump();
                if (soundPlayer != null) soundPlayer.playWingSound();
            } else {
                restartGame();
            }
        }
        return true;
    }

    public void resume() {
        isPlaying = true;
        // A new Thread is made on each resume because a finished thread cannot be started again.
        gameThread = new Thread(this);
        gameThread.start();
    }

    public void pause() {
        isPlaying = false;
        try {
            // Blocks the caller until the current frame loop ends, so nothing draws after pause
            // returns; it relies on resume having set gameThread first.
            gameThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
