/*
 * Package-private base that holds one immutable int position, set at construction and read back
 * through getNewPosition.
 */
package cn.org.obsavio.sdk.scan.core.oned.rss.expanded.decoders;

abstract class DecodedObject {

    private final int newPosition;

    DecodedObject(int newPosition) {
        this.newPosition = newPosition;
    }

    final int getNewPosition() {
        return newPosition;
    }

}
