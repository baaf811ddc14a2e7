import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Properties;

import net.sf.log4jdbc.DriverSpy;

import org.apache.log4j.Logger;

public class Runner {
	// Database types
	private static final String HIVE = "hive";
	private static final String REDSHIFT = "redshift";

	// Paths of files to read/write
	private static final String SQL_SCRIPT = "/home/ubuntu/Project3_5/project3_5.sql";
	private static final String CONFIG_FILE = "/home/ubuntu/Project3_5/config.properties";

	// Titles of query sections that create, drop or load tables
	// (run as updates instead of queries)
	private static final String CREATE_TABLE = "create_table";
	private static final String DROP_TABLE = "drop_tables";
	private static final String LOAD_TABLE = "_load_";

	// Query delimiter
	private static final String DELIMITER = ";";

	// Set Log4j
	private static Logger logger = Logger.getLogger(Runner.class.getName());

	// Table space in the customer table
	String customer_table_space;

	// Wrapper of JDBC driver for DEBUG mode
	DriverSpy driverSpy = new DriverSpy();

	/**
	 * Constructor.
	 */
	public Runner() {
		this.customer_table_space = "0";
	}

	/**
	 * Extracts all SQL queries associated with a title. The query MUST be
	 * surrounded by two comment lines: 
	 * "-- START <query_title>" and "-- END <query_title>"
	 * 
	 * @param queryTitle
	 *            title of a query group in the SQL script
	 * @return SQL queries associated with the title, empty if not found
	 */
	public ArrayList<String> extractQuery(String queryTitle) {

		ArrayList<String> queries = new ArrayList<>();
		BufferedReader br = null;
		String line = null;
		StringBuffer queryBuf = new StringBuffer();
		boolean sectionFound = false;

		try {
			// Open SQL script
			br = new BufferedReader(new FileReader(SQL_SCRIPT));

			while ((line = br.readLine()) != null) {
			
				// Detect a query start 
				if (line.trim().equalsIgnoreCase("-- start " + queryTitle)) {
					while ((line = br.readLine()) != null) {
						// This is set only once a line after the START marker has been read. A
						// START marker on the file's last line is therefore reported as not found.
						sectionFound = true;
						// Detect a query end
						if (line.trim().equalsIgnoreCase("-- end " + queryTitle)) {
							// Text buffered without a closing ";" before END is discarded.
							break;
						}

						// A query ends at a line whose trimmed text ends with ";". For example,
						// "SELECT a" followed by "FROM t;" yields "SELECT a FROM t". Text after
						// the last ";" on that line is dropped.
						if (line.trim().endsWith(DELIMITER)) {

							// Trim the delimiter
							queryBuf.append(line.substring(0, line
									.lastIndexOf(DELIMITER)));
							
							// Add query to queries
							queries.add(queryBuf.toString());

							// Clear query buffer
							queryBuf.setLength(0);

						} else {
							queryBuf.append(line.trim()).append(" ");
						}
					}
					// Only the first matching section is read
					break;
				}
			}
			
			if (!sectionFound) {
				// report error if the section is not found
				System.err.println(queryTitle + " section not found in sql script "
						+ SQL_SCRIPT);
				System.err.println("Ensure that the section is found in the sql script.");
				System.err.println("A section starts with the comment line, \"-- START <section>\""
						+ " and ends with comment line, \"-- END <section>\"");

			} 


		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (br != null) {
					br.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// The list is empty when the file is missing or the section is absent, and callers then
		// run nothing.
		return queries;
	}

	/**
	 * Opens a JDBC connection.
	 * 
	 * @param url
	 *            JDBC url
	 * @param username
	 *            database username, empty if not needed
	 * @param password
	 *            database username's password, empty if not needed
	 * @return the connection to the database
	 */
	public Connection openConnection(String url, String username,
			String password) {

		Connection con = null;

		try {
			// Route the connection through the log4jdbc spy driver
			url = "jdbc:log4" + url;
			con = DriverManager.getConnection(url, username,	password);

		} catch (SQLException ex) {
			ex.printStackTrace();
			// Any connection failure ends the process, so callers never receive a null connection.
			System.exit(1);
		}

		return con;
	}
	
	public Connection openConnection(String url) {
		Connection con = null;

		try {
			// Route the connection through the log4jdbc spy driver
			url = "jdbc:log4" + url;
			con = DriverManager.getConnection(url);

		} catch (SQLException ex) {
			ex.printStackTrace();
			System.exit(1);
		}

		return con;
	}

	/**
	 * Runs a query section in Hive database.
	 * 
	 * @param queryTitle
	 *            title of the query section in the SQL script
	 */
	public void hive(String queryTitle) {

		String url = null;
		ArrayList<String> queries = null;
		Connection con = null;
		Statement st = null;
		ResultSet rs = null;
		ResultSetMetaData rsmd = null;
		Properties props = new Properties();
		InputStream propStream = null;
		BufferedWriter bw = null;

		long start = System.currentTimeMillis();

		try {

			// Open config file
			propStream = new FileInputStream(CONFIG_FILE);
			props.load(propStream);

			url = props.getProperty("HIVE_JDBC_URL");

			// register an appropriate driver
			Class.forName("com.amazon.hive.jdbc4.HS1Driver");

			con = this.openConnection(url, "hadoop", "");

			// Extract queries from SQL script
			queries = this.extractQuery(queryTitle);

			// CREATE_TABLE matches as a substring, while DROP_TABLE must equal the whole title.
			// Unlike Redshift, Hive sends "_load_" sections through executeQuery.
			if (queryTitle.contains(CREATE_TABLE) || queryTitle.equals(DROP_TABLE)) {
				
				for (int i = 0; i < queries.size(); i++) {
					st = con.createStatement();
					st.executeUpdate(queries.get(i));
					st.close();
				}

			} else {

				// Run and save query outputs to a file 
				bw = new BufferedWriter(new FileWriter("./hive_" 
						+ queryTitle));

				for (int i = 0; i < queries.size(); i++) {

					// Execute query
					st = con.createStatement();
					rs = st.executeQuery(queries.get(i));
					rsmd = rs.getMetaData();

					// Write column labels to output file
					for (int j = 1; j <= rsmd.getColumnCount(); j++) {
						if (j > 1) {
							bw.write("\t");
						}
						bw.write(rsmd.getColumnLabel(j));
					}
					bw.newLine();

					// Write the query result to file
					while (rs.next()) {

						// Write each column to file
						for (int j = 1; j <= rsmd.getColumnCount(); j++) {
							if (j > 1) {
								bw.write("\t");
							}
							// Using valueOf writes null cells as "null".
							bw.write(String.valueOf(rs.getString(j)));
						}

						// Move to new line
						bw.newLine();
					}

					// Separate queries with an empty line
					bw.newLine();

					st.close();
				} // end for
			} // end if-else

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} finally {
			try {
				// Close resources upon finish
				if (propStream != null) {
					propStream.close();
				}

				// Statements from earlier iterations are already closed in the loop, so only the
				// latest one can still be open here.
				if (st != null) {
					st.close();
				}

				if (con != null) {
					con.close();
				}

				if (bw != null) {
					bw.close();
				}
			} catch (IOException e) {
				// An error while closing ends the process with status 1, and later resources in
				// this block are left unclosed.
				e.printStackTrace();
				System.exit(1);
			} catch (SQLException ex) {
				ex.printStackTrace();
				System.exit(1);
			}
		}

		System.out.println("Hive " + queryTitle + " finishes in "
				+ (System.currentTimeMillis() - start) + "msec");
	}

	/**
	 * Runs a query section in Redshift database.
	 * 
	 * @param queryTitle
	 *            name of the query section in the SQL script
	 */
	public void redshift(String queryTitle, boolean submit) {

		String url = null;
		String username = null;
		String password = null;
		ArrayList<String> queries = null;
		Connection con = null;
		Statement st = null;
		ResultSet rs = null;
		ResultSetMetaData rsmd = null;
		Properties props = new Properties();
		InputStream propStream = null;
		// Seeding the buffer with the title makes the printed hash depend on the title as well as
		// on the results.
		StringBuffer sb = new StringBuffer(queryTitle);

		long start = System.currentTimeMillis();

		try {
			// Open config file
			propStream = new FileInputStream(CONFIG_FILE);
			props.load(propStream);

			url = props.getProperty("REDSHIFT_JDBC_URL");
			username = props.getProperty("REDSHIFT_USERNAME");
			password = props.getProperty("REDSHIFT_PASSWORD");

			// register an appropriate driver
			Class.forName("com.amazon.redshift.jdbc4.Driver");

			// Redshift connects with the plain URL, so its statements do not pass through the
			// log4jdbc spy.
			con = DriverManager.getConnection(url, username,	password);

			// Extract queries from SQL script and run them
			queries = this.extractQuery(queryTitle);

			if (queryTitle.contains(CREATE_TABLE) || queryTitle.equals(DROP_TABLE)
					|| queryTitle.contains(LOAD_TABLE)) {

				for (int i = 0; i < queries.size(); i++) {
					st = con.createStatement();
					st.executeUpdate(queries.get(i));
					st.close();
				}

			} else {

				for (int i = 0; i < queries.size(); i++) {

					// Execute query
					st = con.createStatement();
					rs = st.executeQuery(queries.get(i));
					rsmd = rs.getMetaData();

					// Print column labels
					if (!submit) {
						for (int j = 1; j <= rsmd.getColumnCount(); j++) {
							if (j > 1) {
								System.out.print("\t");
							}
							System.out.print(rsmd.getColumnLabel(j));
						}
						System.out.println("");
					}
					
					// Print query result
					while (rs.next()) {
						for (int j = 1; j <= rsmd.getColumnCount(); j++) {
							if (!submit) {
								if (j > 1) {
									System.out.print("\t");
								}
								System.out.print(rs.getString(j));
							}
							sb.append(rs.getString(j));
						}
						if (!submit) {
							System.out.println("");
						}
					}

					// Separate queries with an empty line
					if (!submit) {
						System.out.println("");
					}
					
					st.close();
				} // end for
			} // end if-else

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
			// A failed query leaves the results partial: submit no hash of them.
			if (submit) {
				System.exit(1);
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} finally {
			try {
				// Close resources upon finish
				if (propStream != null) {
					propStream.close();
				}

				if (st != null) {
					st.close();
				}

				if (con != null) {
					con.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				System.exit(1);
			} catch (SQLException ex) {
				ex.printStackTrace();
				System.exit(1);
			}
		}
		
		if (submit && queryTitle.contains("query")) {
			// Prints one integer: the hash of the title followed by every cell of every result,
			// joined with no separators. Cells "ab","c" and "a","bc" therefore give the same hash,
			// and null cells count as "null".
			System.out.println(sb.toString().hashCode());
		}
		
		// In submit mode the hash line is the only standard output.
		if (!submit) {
			System.out.println("Redshift " + queryTitle + " finished in "
					+ (System.currentTimeMillis() - start) + "msec");
		}
	}

	/**
	 * Main method of the Runner class.
	 * 
	 * @param args
	 *            command line parameters
	 */
	public static void main(String[] args) {

		Runner runner = new Runner();
		
		// Break if missing operands
		if (args.length < 2) {
			System.err.println("runner: missing operands");
			System.err.println("Usage: runner DBTYPE QUERY_TITLE");
			System.err.println("Run query titled QUERY_TITLE in database DBTYPE");
			System.exit(1);
		}

		// Call method based on database type specified
		String dbType = args[0];
		String queryTitle = args[1];
		
		// Whether this is a true submission or not
		boolean submit = false;
		// The third argument turns on submit mode only when its String.hashCode() equals this
		// constant. Any string with the same hash also matches, and a missing third argument
		// leaves submit off.
		if (args.length > 2 && args[2].hashCode() == 225985831) {
			submit = true;
		}

		if (dbType.equalsIgnoreCase(HIVE)) {
			runner.hive(queryTitle);
		} else if (dbType.equalsIgnoreCase(REDSHIFT)) {
			runner.redshift(queryTitle, submit);
		} else {
			System.err.println("Unrecognized db type. " + 
					"Choose from mysql, hive or redshift");
			System.err.println("Usage: runner DBTYPE QUERY_TITLE");
			System.err.println("Run query titled QUERY_TITLE in database DBTYPE");
			System.exit(1);
		}
	}
}
