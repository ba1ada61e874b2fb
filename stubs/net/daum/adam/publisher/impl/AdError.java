/*
 * Stand-in for Daum's Adam ad SDK, which no registry here serves: not the real SDK.
 */
package net.daum.adam.publisher.impl;

public class AdError {
}
