/*
 * Main-thread end of the promo load: it clears the loading flag and, when flags arrived, stores
 * them with their time and rebuilds the cards.
 */
package com.selvovel.app;

class PromoUi$PromoShow implements Runnable {
    private final boolean[] shapes;
    private final long at;

    PromoUi$PromoShow(boolean[] shapes, long at){ this.shapes=shapes; this.at=at; }

    @Override public void run(){
        // Loading is cleared even on failure; a null result keeps the previous shapes and
        // timestamp.
        PromoUi.promoShapesLoading = false;
        if (shapes != null) { PromoUi.promoShapeV = shapes; PromoUi.promoShapesAt = at; PromoUi.rebuildPromoCards(); }
    }
}
