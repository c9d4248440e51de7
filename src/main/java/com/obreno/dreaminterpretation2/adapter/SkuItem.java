/*
 * Serializable holder for one purchasable item: its store id, title, description text and display
 * price.
 */
package com.obreno.dreaminterpretation2.adapter;

import java.io.Serializable;

public class SkuItem implements Serializable {
    public String id;
    public String title;
    public String content;
    public String price;
}
