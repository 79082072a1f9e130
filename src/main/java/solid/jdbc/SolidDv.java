package solid.jdbc;

/**
 * Driver version-specific info, shared between different components of driver.
 */
final class SolidDv
{
  /** Major version of java driver. */
  static final int DRIVER_MAJOR_VERSION = 7;
  /** Minor version of java driver. */
  static final int DRIVER_MINOR_VERSION = 0;
  /** Name of java driver. */

  final static String DRIVER_NAME = "IBM solidDB JDBC driver " + SolidDv.DRIVER_VERSION;
  static final String DRIVER_VERSION = "7.0.0.7 Build 2013-08-27";
  static final String COPYRIGHT = "Copyright Oy International Business Machines Ab 1993, 2013." ;
} // class SolidDv
