package gen;

/**
 * The data of one screen or area of the game: each class in gen.area that implements Area is
 * found by Data.main and asked to build its entries and strings. One file per screen or area,
 * so that each file has one owner.
 */
public interface Area {
    void build(Data data);
}
