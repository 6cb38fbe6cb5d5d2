/*
 * Stand-in for Savant's Version, which no registry serves here. Maven's ComparableVersion does the comparing.
 */
package org.savantbuild.dep.domain;

import org.apache.maven.artifact.versioning.ComparableVersion;

/**
 * A version that compares by its numbers.
 */
public class Version implements Comparable<Version> {
  private final ComparableVersion version;

  public Version(String version) {
    this.version = new ComparableVersion(version);
  }

  @Override
  public int compareTo(Version other) {
    return version.compareTo(other.version);
  }
}
