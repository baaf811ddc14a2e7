-- The Runner reads this file as /home/ubuntu/Project3_5/project3_5.sql and runs the section
-- named on its command line: "-- START <title>" up to "-- END <title>", one statement per ";".
-- Titles containing "create_table" or "_load_", and the title "drop_tables", run as updates.
-- The Runner reads only the first section of a title, so the one drop_tables section serves
-- both databases and uses statements valid in both.

-- START redshift_create_table
CREATE TABLE sales (id INT, region VARCHAR(20), amount INT);
-- END redshift_create_table

-- START redshift_load_sales
COPY sales FROM '/home/ubuntu/Project3_5/data/sales.csv' WITH (FORMAT csv);
-- END redshift_load_sales

-- START redshift_query
SELECT id, region, amount
FROM sales
ORDER BY id;
SELECT region, COUNT(*) AS orders, SUM(amount) AS total
FROM sales
GROUP BY region
ORDER BY region;
-- END redshift_query

-- START drop_tables
DROP TABLE IF EXISTS sales;
-- END drop_tables
