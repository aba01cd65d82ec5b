/**
 * The more-games list built from the product text: one entry a product.
 */
public class MoreGamesList {

    public ShortText[] entries = new ShortText[0];

    public MoreGamesList() {
    }
}
