package com.norviza.clubprogram.entiy.club;

/**
 * A gift as chosen in the gift dialog: its template id, name and price in diamonds.
 */
public class GiftTemplateData {

    private int id;
    private String name;
    private String price;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }
}
