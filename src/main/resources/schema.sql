create table client_properties (name varchar(255) not null primary key, value varchar(4000));

create table credential_cache (user_id varchar(255) not null primary key, salt varchar(32), password_hash varchar(32), usage_sequence integer);

create table CACHE_PUSH (CACHE_NAME varchar(255) not null, SEQ_NUM bigint, WG_ID varchar(64) not null, primary key (WG_ID, CACHE_NAME));
