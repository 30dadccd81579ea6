package com.selvovel.app;

class PromoUi$7$1 implements Runnable {
    final PromoUi$7 outer;
    private final boolean[] shapes;
    private final long at;

    PromoUi$7$1(PromoUi$7 outer, boolean[] shapes, long at){ this.outer=outer; this.shapes=shapes; this.at=at; }

    @Override public void run(){
        // Loading is cleared even on failure; a null result keeps the previous shapes and
        // timestamp.
        PromoUi.promoShapesLoading = false;
        if (shapes != null) { PromoUi.promoShapeV = shapes; PromoUi.promoShapesAt = at; PromoUi.rebuildPromoCards(); }
    }
}
