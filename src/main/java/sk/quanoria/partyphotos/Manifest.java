/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package sk.quanoria.partyphotos;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="sk.quanoria.partyphotos.permission.C2D_MESSAGE";
  }
}
