-- Hive sections of project3_5.sql: a tab-separated table and a service-log table read through
-- the project's SerDe and InputFormat. drop_tables is an exact title that Redshift's section
-- shares: its DROP TABLE IF EXISTS statements run on both databases.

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
DROP TABLE IF EXISTS visits;
DROP TABLE IF EXISTS servicelog;
-- END drop_tables
