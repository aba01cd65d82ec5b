public final class Flags {

    public byte kind;
    public int value;
    public boolean flagC;
    public boolean flagD;
    public boolean flagF;
    public boolean flagG;
    public int level;
    public int extra;

    public Flags() {
        Engine.resetFlags(this);
    }
}
