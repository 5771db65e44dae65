-- The sample cube ipums: income by place (state, region), sex and age.
DROP TABLE IF EXISTS census;
DROP TABLE IF EXISTS place;
DROP TABLE IF EXISTS sex;

CREATE TABLE place (stateid INT PRIMARY KEY, statename VARCHAR(30), regionid INT, regionname VARCHAR(30));
CREATE TABLE sex (sexid INT PRIMARY KEY, sexname VARCHAR(10));
CREATE TABLE census (stateid INT, sexid INT, age INT, income DOUBLE);

INSERT INTO place VALUES
(1, 'Maine', 1, 'Northeast'),
(2, 'Vermont', 1, 'Northeast'),
(3, 'Texas', 2, 'South'),
(4, 'Georgia', 2, 'South'),
(5, 'Ohio', 3, 'Midwest'),
(6, 'Iowa', 3, 'Midwest'),
(7, 'Oregon', 4, 'West'),
(8, 'Nevada', 4, 'West');

INSERT INTO sex VALUES
(1, 'Male'),
(2, 'Female');

INSERT INTO census VALUES
(1, 1, 25, 30000),
(1, 2, 25, 24000),
(1, 1, 40, 52000),
(1, 2, 40, 41600),
(1, 1, 60, 47000),
(1, 2, 60, 37600),
(2, 1, 25, 27000),
(2, 2, 25, 21600),
(2, 1, 40, 46800),
(2, 2, 40, 37400),
(2, 1, 60, 42300),
(2, 2, 60, 33800),
(3, 1, 25, 33000),
(3, 2, 25, 26400),
(3, 1, 40, 57200),
(3, 2, 40, 45800),
(3, 1, 60, 51700),
(3, 2, 60, 62000),
(4, 1, 25, 28500),
(4, 2, 25, 22800),
(4, 1, 40, 49400),
(4, 2, 40, 39500),
(4, 1, 60, 44600),
(4, 2, 60, 35700),
(5, 1, 25, 31500),
(5, 2, 25, 25200),
(5, 1, 40, 54600),
(5, 2, 40, 43700),
(5, 1, 60, 49400),
(5, 2, 60, 39500),
(6, 1, 25, 27000),
(6, 2, 25, 16200),
(6, 1, 40, 46800),
(6, 2, 40, 28100),
(6, 1, 60, 42300),
(6, 2, 60, 25400),
(7, 1, 25, 30000),
(7, 2, 25, 37500),
(7, 1, 40, 52000),
(7, 2, 40, 65000),
(7, 1, 60, 47000),
(7, 2, 60, 58800),
(8, 1, 25, 31500),
(8, 2, 25, 34600),
(8, 1, 40, 54600),
(8, 2, 40, 60100),
(8, 1, 60, 49400),
(8, 2, 60, 54300);
