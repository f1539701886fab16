package lordalin.studio.softwares.zoide;

/**
 * A holiday: its date as "yyyy-MM-dd" and its name.
 */
public class Feriado {

    private final String data;
    private final String nome;

    public Feriado(String data, String nome) {
        this.data = data;
        this.nome = nome;
    }

    public String getData() {
        return data;
    }

    public String getNome() {
        return nome;
    }
}
