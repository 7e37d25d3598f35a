/*
 * Defines the ten fixed purchasable bundles, each pairing a store SKU with a zoom count, a reveal
 * count and a default price string; getSKUList lists the same ten SKUs, reveals first, then zooms.
 */
package com.zalritor.zoom1;

import java.util.ArrayList;

public class ShoppingBundle {

    public final static String SKUReveal6 = "hints_reveal_6";
    public final static String SKUReveal18 = "hints_reveal_18";
    public final static String SKUReveal40 = "hints_reveal_40";
    public final static String SKUReveal100 = "hints_reveal_100";
    public final static String SKUReveal300 = "hints_reveal_300";

    public final static String SKUZoom4 = "hints_zoom_4";
    public final static String SKUZoom12 = "hints_zoom_12";
    public final static String SKUZoom30 = "hints_zoom_30";
    public final static String SKUZoom80 = "hints_zoom_80";
    public final static String SKUZoom200 = "hints_zoom_200";
	private static final String EURO = "\u20ac";

    private String SKU;
	private int zoomsCount;
	private int revealsCount;
	private String price;

	/**
	 * The constructor order is SKU, zooms, reveals, price, so ITEM1 grants 6 reveals and 0 zooms.
	 */
	public static ShoppingBundle ITEM1 = new ShoppingBundle(SKUReveal6, 0, 6, "2.99" + EURO);
	public static ShoppingBundle ITEM2 = new ShoppingBundle(SKUReveal18, 0, 18, "7.49" + EURO);
	public static ShoppingBundle ITEM3 = new ShoppingBundle(SKUReveal40, 0, 40, "14.99" + EURO);
	public static ShoppingBundle ITEM4 = new ShoppingBundle(SKUReveal100, 0, 100, "29.99" + EURO);
	public static ShoppingBundle ITEM5 = new ShoppingBundle(SKUReveal300, 0, 300, "59.99" + EURO);

	/**
	 * Zoom bundles reuse the reveal price tiers, so ITEM6 grants 4 zooms and 0 reveals at the
	 * ITEM1 price.
	 */
	public static ShoppingBundle ITEM6 = new ShoppingBundle(SKUZoom4, 4, 0, "2.99" + EURO);
	public static ShoppingBundle ITEM7 = new ShoppingBundle(SKUZoom12, 12, 0, "7.49" + EURO);
	public static ShoppingBundle ITEM8 = new ShoppingBundle(SKUZoom30, 30, 0, "14.99" + EURO);
	public static ShoppingBundle ITEM9 = new ShoppingBundle(SKUZoom80, 80, 0, "29.99" + EURO);
	public static ShoppingBundle ITEM10 = new ShoppingBundle(SKUZoom200, 200, 0, "59.99" + EURO);

	/**
	 * Private, so the ten static instances are the only bundles that can exist.
	 */
	private ShoppingBundle(String SKU, int zoomsCount, int revealsCount, String price) {
        this.SKU = SKU;
		this.zoomsCount = zoomsCount;
		this.revealsCount = revealsCount;
		this.price = price;
	}

	public int getZoomsCount() {
		return zoomsCount;
	}

	public int getRevealsCount() {
		return revealsCount;
	}

	public String getPrice() {
		return price;
	}

	/**
	 * The instances are shared statics, so a price set here is seen by every holder of that
	 * bundle.
	 */
	public void setPrice(String price) {
		this.price = price;
	}

    public String getSKU() {
        return SKU;
    }

    /**
     * Builds a new list on each call; indexes 0 to 4 hold reveal SKUs and 5 to 9 zoom SKUs.
     */
    public static ArrayList getSKUList() {
        ArrayList skus = new ArrayList();
        skus.add(SKUReveal6);
        skus.add(SKUReveal18);
        skus.add(SKUReveal40);
        skus.add(SKUReveal100);
        skus.add(SKUReveal300);
        skus.add(SKUZoom4);
        skus.add(SKUZoom12);
        skus.add(SKUZoom30);
        skus.add(SKUZoom80);
        skus.add(SKUZoom200);
        return skus;
    }
}
