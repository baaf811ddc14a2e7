#!/usr/bin/env bash
# Starts and stops the local servers that stand in for what the product talks to:
# PostgreSQL 15 (Debian's package) in place of Redshift, on 127.0.0.1, run as user postgres, and
# the real HiveServer1 (stubs.hive.HiveServerHost) on 127.0.0.1 with the product jar on its classpath.
# Usage: bash stubs/servers.sh start|stop   (start builds the two jars first when they are missing)
# Settings: PG_PORT (default 5432), HIVE_PORT (default 10000), STUBS_WORK (work dir, default
# stubs/work, git-ignored), HIVE_START_WAIT (seconds, default 30).
set -e
here=$(cd "$(dirname "$0")" && pwd)
root=$(dirname "$here")
work=${STUBS_WORK:-$here/work}
pg_port=${PG_PORT:-5432}
hive_port=${HIVE_PORT:-10000}
hive_work=$work/hive
hive_pid=$hive_work/hive-server.pid
pg_bin=/usr/lib/postgresql/15/bin
pgdata=$work/pg

# PostgreSQL refuses to run as root; as root it runs as postgres, otherwise as the caller.
as_pg() { if [ "$(id -u)" = 0 ]; then runuser -u postgres -- "$@"; else "$@"; fi; }
# postgres must reach the data dir: a checkout it can't reach (e.g. under /root) keeps it in its home
reach_pgdata() {
  [ "$(id -u)" != 0 ] || runuser -u postgres -- test -x "$(dirname "$work")" 2>/dev/null || pgdata=/var/lib/postgresql/backend-stubs
}
psql_pg() { as_pg psql -h "$pgdata" -p "$pg_port" -U postgres -d postgres -tAq "$@"; }

start_postgres() {
  if [ ! -x "$pg_bin/pg_ctl" ]; then
    apt-get update
    DEBIAN_FRONTEND=noninteractive apt-get install -y postgresql
    # the package may start its own cluster on 5432: stop it, ours is used instead
    pg_ctlcluster 15 main stop 2>/dev/null || true
  fi
  reach_pgdata
  if [ ! -f "$pgdata/PG_VERSION" ]; then
    mkdir -p "$pgdata"
    [ "$(id -u)" != 0 ] || chown postgres: "$pgdata"
    as_pg "$pg_bin/initdb" -D "$pgdata" -U postgres --auth-local=trust --auth-host=scram-sha-256 >/dev/null
  fi
  as_pg "$pg_bin/pg_ctl" -D "$pgdata" status >/dev/null ||
    as_pg "$pg_bin/pg_ctl" -D "$pgdata" -l "$pgdata/server.log" -w \
      -o "-c listen_addresses=127.0.0.1 -p $pg_port -k $pgdata" start
  # database, user and password of the shipped Project3_5/config.properties; the user may COPY
  # from server files (the Runner's load section reads /home/ubuntu/Project3_5/data/)
  [ -n "$(psql_pg -c "SELECT 1 FROM pg_roles WHERE rolname = 'backend'")" ] ||
    psql_pg -c "CREATE ROLE backend LOGIN PASSWORD 'backend'" -c "GRANT pg_read_server_files TO backend"
  [ -n "$(psql_pg -c "SELECT 1 FROM pg_database WHERE datname = 'dev'")" ] ||
    psql_pg -c "CREATE DATABASE dev OWNER backend"
}

stop_postgres() {
  reach_pgdata
  [ ! -f "$pgdata/PG_VERSION" ] || ! as_pg "$pg_bin/pg_ctl" -D "$pgdata" status >/dev/null ||
    as_pg "$pg_bin/pg_ctl" -D "$pgdata" -m fast -w stop
}

listening() { ss -ltn "sport = :$hive_port" | grep -q LISTEN; }

start_hive() {
  [ -f "$here/target/stubs.jar" ] || mvn -q -B -f "$here/pom.xml" package
  [ -f "$root/target/backend.jar" ] || mvn -q -B -f "$root/pom.xml" package -DskipTests
  if [ -f "$hive_pid" ] && kill -0 "$(cat "$hive_pid")" 2>/dev/null; then return; fi
  if listening; then echo "port $hive_port is already in use" >&2; exit 1; fi
  mkdir -p "$hive_work/conf" "$hive_work/logs"
  # a copy of the product jar, so that a rebuild does not change the jar under the running server
  cp "$root/target/backend.jar" "$hive_work/backend.jar"
  cat > "$hive_work/conf/hive-site.xml" <<XML
<?xml version="1.0"?>
<configuration>
  <property><name>mapreduce.framework.name</name><value>inproc</value></property>
  <property><name>hive.auto.convert.join</name><value>false</value></property>
  <property><name>javax.jdo.option.ConnectionURL</name><value>jdbc:derby:;databaseName=$hive_work/metastore_db;create=true</value></property>
  <property><name>hive.metastore.schema.verification</name><value>false</value></property>
  <property><name>datanucleus.autoCreateSchema</name><value>true</value></property>
  <property><name>hive.metastore.warehouse.dir</name><value>$hive_work/warehouse</value></property>
  <property><name>hive.exec.scratchdir</name><value>$hive_work/scratch</value></property>
  <property><name>hive.exec.local.scratchdir</name><value>$hive_work/local-scratch</value></property>
  <property><name>hadoop.tmp.dir</name><value>$hive_work/hadoop-tmp</value></property>
  <property><name>hive.querylog.location</name><value>$hive_work/querylog</value></property>
  <property><name>hive.downloaded.resources.dir</name><value>$hive_work/resources</value></property>
</configuration>
XML
  # Runs from the repository root, so a relative LOAD DATA LOCAL INPATH is read from there.
  (cd "$root"; nohup java -Dhive.log.dir="$hive_work/logs" -Dderby.stream.error.file="$hive_work/logs/derby.log" \
    -cp "$hive_work/conf:$here/target/stubs.jar:$here/target/lib/*:$hive_work/backend.jar:$root/target/lib/*" \
    stubs.hive.HiveServerHost -p "$hive_port" > "$hive_work/hive-server.out" 2>&1 < /dev/null & echo $! > "$hive_pid")
  for ((i = 0; i < ${HIVE_START_WAIT:-30} * 5; i++)); do
    if listening; then echo "HiveServer1 listening on 127.0.0.1:$hive_port"; return; fi
    kill -0 "$(cat "$hive_pid")" 2>/dev/null || break
    sleep 0.2
  done
  echo "HiveServer1 did not start; last lines of its output and hive.log:" >&2
  tail -n 30 "$hive_work/hive-server.out" "$hive_work/logs/hive.log" >&2 2>/dev/null || true
  stop_hive
  exit 1
}

stop_hive() {
  [ -f "$hive_pid" ] || return 0
  local pid; pid=$(cat "$hive_pid")
  kill "$pid" 2>/dev/null || true
  for ((i = 0; i < 50; i++)); do kill -0 "$pid" 2>/dev/null || break; sleep 0.2; done
  kill -9 "$pid" 2>/dev/null || true
  rm -f "$hive_pid"
}

case "$1" in
  start)
    start_postgres
    start_hive
    ;;
  stop)
    stop_hive
    stop_postgres
    ;;
  *)
    echo "usage: bash stubs/servers.sh start|stop" >&2
    exit 1
    ;;
esac
