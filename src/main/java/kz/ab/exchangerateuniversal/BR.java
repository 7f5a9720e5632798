/*
 * Integer ids for bindable properties, which bindings compare against in setVariable.
 */
package kz.ab.exchangerateuniversal;

public class BR {
    public static final int _all = 0;

    public static final int rate = 1;
}
