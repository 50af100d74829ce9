/*
 * Lets a Dagger component fill MainActivity's injected fields through one method call.
 */
package com.calnonex.music;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
