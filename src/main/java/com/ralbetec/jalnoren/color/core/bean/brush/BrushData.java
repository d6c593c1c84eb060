/*
 * A brush definition with an id, an index, a name and a list of modules. The fields start empty
 * and have getters only.
 */
package com.ralbetec.jalnoren.color.core.bean.brush;

import androidx.annotation.Keep;

import java.util.List;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;

@Keep
public final class BrushData {

  @NotNull private String id = "";
  private int index;
  @NotNull private String name = "";
  /**
   * Starts as Kotlin's shared empty list, which is read-only.
   */
  @NotNull private final List<BrushModuleData> modules = CollectionsKt.emptyList();

  @NotNull
  public final String getId() {
    return id;
  }

  public final int getIndex() {
    return index;
  }

  @NotNull
  public final List<BrushModuleData> getModules() {
    return modules;
  }

  @NotNull
  public final String getName() {
    return name;
  }
}
