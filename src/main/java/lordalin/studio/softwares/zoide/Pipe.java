package lordalin.studio.softwares.zoide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import java.util.Random;

/**
 * Classe que representa um obstáculo de cano no jogo.
 * Cada cano consiste em duas partes: o cano de cima e o cano de baixo,
 * com um "buraco" entre eles por onde o pássaro deve passar.
 */
public class Pipe {

    private int x; // Posição horizontal (eixo X) do cano na tela.
    private int screenY; // Altura da tela para calcular as posições Y dos canos.

    private Bitmap topPipeBitmap; // Imagem (bitmap) do cano de cima.
    private Bitmap bottomPipeBitmap; // Imagem (bitmap) do cano de baixo.

    // Velocidade atual da fase. É 'static' para que todos os canos se movam na mesma velocidade.
    public static int speed = 10;

    // Valores que definem o tamanho e o espaçamento dos canos.
    private int pipeWidth = 200; // Largura dos canos.
    private int pipeHeight = 800;  // Altura dos canos.
    private int gapHeight = 450; // Altura do "buraco" entre o cano de cima e o de baixo.
    private int gapTopY; // A posição Y de onde o "buraco" começa.

    private boolean isPassed = false; // Flag para saber se o pássaro já passou por este cano (para pontuar).

    /**
     * Construtor da classe Pipe.
     * No construtor, definimos a posição inicial e carregamos as imagens dos canos.
     * @param context O contexto da aplicação.
     * @param screenX A largura da tela, usada para definir a posição X inicial do cano.
     * @param screenY A altura da tela, usada para calcular a posição Y do gap.
     */
    public Pipe(Context context, int screenX, int screenY) {
        // The pipe's left edge starts at the screen width, so it enters from just off the right
        // side.
        this.x = screenX; // Começa na borda direita da tela.
        this.screenY = screenY; // Salva a altura da tela.

        // Chama o método para definir a posição do "buraco".
        randomizeGap();

        // Carrega as imagens dos canos dos recursos.
        Bitmap originalTopPipe = BitmapFactory.decodeResource(context.getResources(), R.drawable.pipe_top);
        Bitmap originalBottomPipe = BitmapFactory.decodeResource(context.getResources(), R.drawable.pipe_bottom);

        // Redimensiona as imagens para as larguras e alturas definidas.
        topPipeBitmap = Bitmap.createScaledBitmap(originalTopPipe, pipeWidth, pipeHeight, false);
        bottomPipeBitmap = Bitmap.createScaledBitmap(originalBottomPipe, pipeWidth, pipeHeight, false);
    }

    /**
     * Define a posição Y do "buraco" entre os canos.
     * Isso faz com que a posição do buraco varie a cada novo cano que aparece.
     */
    private void randomizeGap() {
        Random random = new Random();
        // O 'buraco' pode aparecer em qualquer altura dentro do meio da tela,
        // para dar um espaço razoável.
        gapTopY = random.nextInt(screenY / 2) + (screenY / 4) - (gapHeight / 2);
    }

    /**
     * Move o cano para a esquerda, na velocidade atual do jogo.
     * Isso cria a ilusão de que o pássaro está voando para a frente.
     */
    public void update() {
        // x has no lower limit and goes negative once the pipe leaves on the left.
        x -= speed;
    }

    /**
     * Retorna um array de retângulos (Rects) para detecção de colisão.
     * Cada Rect representa uma parte do cano (cano de cima e cano de baixo).
     * @return Um array com os dois retângulos que compõem o cano.
     */
    public Rect[] getCollisionRects() {
        // The hitboxes reach the top and bottom screen edges, whatever the 800-pixel bitmap
        // height.
        Rect topRect = new Rect(x, 0, x + pipeWidth, gapTopY);
        Rect bottomRect = new Rect(x, gapTopY + gapHeight, x + pipeWidth, screenY);
        return new Rect[]{topRect, bottomRect};
    }

    // Métodos de acesso (getters e setters) para obter as propriedades do cano.
    public boolean isPassed() { return isPassed; }
    public void setPassed(boolean passed) { this.isPassed = passed; }
    public int getX() { return x; }
    public Bitmap getTopPipeBitmap() { return topPipeBitmap; }
    public Bitmap getBottomPipeBitmap() { return bottomPipeBitmap; }
    public int getGapTopY() { return gapTopY; }
    public int getGapHeight() { return gapHeight; }
    public int getPipeWidth() { return pipeWidth; }
}
