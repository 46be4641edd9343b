package com.melrovel.library.pair;

/**
 * Description: 双键值对，用于一个方法返回多个返回值的场景
 * usage：Pair<T,K> ：①用K或T表示返回值类型；②new Pair(T obj1,K obj2);实例化一个对象，传入两个返回值
 */

public class Pair<T, K> {
    /**
     * Fields are public and mutable. The no-arg constructor leaves both null.
     */
    public T first;
    public K second;

    public Pair(T first, K second) {
        this.first = first;
        this.second = second;
    }

    public Pair() {}
}
