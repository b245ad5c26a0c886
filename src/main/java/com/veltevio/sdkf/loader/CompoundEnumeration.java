/*
 * index is the only cursor: hasMoreElements moves it past null and exhausted enumerations, and
 * nextElement calls it first so that it reads from the enumeration index then points to.
 */
package com.veltevio.sdkf.loader;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Walks several enumerations one after another; null ones are skipped.
 */
public class CompoundEnumeration<E> implements Enumeration<E> {
    private final Enumeration<E>[] enums;
    private int index = 0;

    public CompoundEnumeration(Enumeration<E>[] enums) {
        this.enums = enums;
    }

    @Override
    public boolean hasMoreElements() {
        while (index < enums.length) {
            if (enums[index] != null && enums[index].hasMoreElements()) {
                return true;
            }
            // An exhausted enumeration is never revisited, even if it later gains elements.
            index++;
        }
        return false;
    }

    @Override
    public E nextElement() {
        if (!hasMoreElements()) {
            throw new NoSuchElementException();
        }
        return enums[index].nextElement();
    }
}
