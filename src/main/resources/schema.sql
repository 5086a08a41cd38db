create table client_properties (name varchar(255) not null primary key, value varchar(4000));

create table credential_cache (user_id varchar(255) not null primary key, salt varchar(32), password_hash varchar(32), usage_sequence integer);

create table CACHE_PUSH (CACHE_NAME varchar(255) not null, SEQ_NUM bigint, WG_ID varchar(64) not null, primary key (WG_ID, CACHE_NAME));

-- dr
create table JOB (JOB_ID varchar(64) not null primary key, JOB_NM varchar(255), WG_ID varchar(64), MOBO_NUMBER varchar(64), CATEGORY_GROUP_CD varchar(16), DEFAULT_JOB_IND char(1), REMOTE_JOB_IND char(1), VERSION_NUM bigint, unique (JOB_NM, MOBO_NUMBER, CATEGORY_GROUP_CD, WG_ID));

create table delivery_request (dr_id varchar(64) not null primary key, category_cd varchar(16), job_id varchar(64), status_cd varchar(20), xml_payload clob, mobo_number varchar(64), wg_id varchar(64), customer_reference_1 varchar(255), dest_name varchar(255), pin varchar(64), dest_country varchar(8), dest_postzip varchar(32), dest_clientid varchar(64), keywords clob, last_modified_date timestamp default current_timestamp, publish_error varchar(20), publish_error_msg varchar(100), contract_id varchar(64));

-- The queue row goes with its delivery_request row (a published DR is deleted locally).
create table dr_share_queue (dr_id varchar(64) not null primary key references delivery_request (dr_id) on delete cascade, wg_id varchar(64) not null, seq bigint, priority integer, state integer, error_count integer, earliest_allowed_dequeue bigint);

-- address
create table address_client (address_client_id varchar(40) not null primary key, customer_client_id varchar(30), contact_nme varchar(44), company_nme varchar(44), additional_addr varchar(44), addr_line_1 varchar(44), addr_line_2 varchar(44), city varchar(40), province_name_or_cd varchar(20), country_cd varchar(3), postal_zip_cd varchar(14), contact_phone_nbr varchar(25), receiver_vat_nbr varchar(18), primary_email_address varchar(70), secondary_email_address varchar(70), md5_hash varchar(32));

create table address_group (address_group_id varchar(40) not null primary key, address_group_desc varchar(80), default_group_ind char(1) not null, mobo_number varchar(20) not null);

create table address_group_client (address_client_id varchar(40) not null references address_client (address_client_id) on delete cascade, address_group_id varchar(40) not null references address_group (address_group_id) on delete cascade);

create table import_temp (session_id bigint not null, row integer not null, sort_value varchar(255), import_data long varchar, primary key (session_id, row));

create table import_temp_child (session_id bigint not null, row integer not null, parent_row integer not null, import_data long varchar, primary key (session_id, row), foreign key (session_id, parent_row) references import_temp (session_id, row) on delete cascade);

-- core
create table user_prefs_root (node_id varchar(64) not null primary key, user_id varchar(255) not null unique);

create table user_prefs_node (node_id varchar(64) not null primary key, parent_node_id varchar(64) not null, name varchar(255) not null, unique (parent_node_id, name));

create table user_prefs_value (node_id varchar(64) not null, name varchar(255) not null, value varchar(8192), primary key (node_id, name));

-- print
-- The printer and paper type the user chose for each document type.
create table USER_PRINTER_CONFIG (DOCUMENT_TYPE_ID varchar(64) not null primary key, PAPER_TYPE_ID varchar(64), PRINTER varchar(1024));
