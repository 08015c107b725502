/*
 * Carries no fields or behavior; its only member is an empty constructor.
 */
package com.lanlavel.douhua.service;

public class DouhuaLocalServer {
    public DouhuaLocalServer() {
    }
}
