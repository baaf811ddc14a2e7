-- The Runner reads this file as /home/ubuntu/Project3_5/project3_5.sql and runs the section
-- named on its command line: "-- START <title>" up to "-- END <title>", one statement per ";".
-- Titles containing "create_table" or "_load_", and the title "drop_tables", run as updates.
-- The Runner reads only the first section of a title, so the one drop_tables section serves
-- both databases and uses statements valid in both. The hive_ sections hold a tab-separated
-- table and a service-log table read through the project's SerDe and InputFormat.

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

-- START hive_create_table
CREATE TABLE visits (id INT, page STRING, duration DOUBLE, visited TIMESTAMP)
ROW FORMAT DELIMITED FIELDS TERMINATED BY '\t';
CREATE TABLE servicelog
ROW FORMAT SERDE 'com.amazon.hive.serde.EmrServiceLogSerDe'
STORED AS INPUTFORMAT 'com.amazon.hive.inputformat.ServiceLogInputFormat'
OUTPUTFORMAT 'org.apache.hadoop.hive.ql.io.HiveIgnoreKeyTextOutputFormat';
-- END hive_create_table

-- START hive_load_tables
LOAD DATA LOCAL INPATH '/home/ubuntu/Project3_5/data/visits.tsv' OVERWRITE INTO TABLE visits;
LOAD DATA LOCAL INPATH '/home/ubuntu/Project3_5/data/servicelog.txt' OVERWRITE INTO TABLE servicelog;
-- END hive_load_tables

-- START hive_query
SELECT id, page, duration, visited FROM visits ORDER BY id;
SELECT page, COUNT(*) AS views, SUM(duration) AS total FROM visits GROUP BY page;
SELECT requestid, operation, `time`, timing_totaltime, starttime FROM servicelog;
-- END hive_query

-- START drop_tables
DROP TABLE IF EXISTS sales;
DROP TABLE IF EXISTS visits;
DROP TABLE IF EXISTS servicelog;
-- END drop_tables
