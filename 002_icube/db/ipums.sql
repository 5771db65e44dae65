-- The sample cube ipums: income by place (state, region), sex and age.
DROP TABLE IF EXISTS census;
DROP TABLE IF EXISTS place;
DROP TABLE IF EXISTS sex;

CREATE TABLE place (stateid INT PRIMARY KEY, statename VARCHAR(30), regionid INT, regionname VARCHAR(30));
CREATE TABLE sex (sexid INT PRIMARY KEY, sexname VARCHAR(10));
CREATE TABLE census (stateid INT, sexid INT, age INT, income DOUBLE);

INSERT INTO place VALUES
(1, 'Georgia', 2, 'South'),
(2, 'Iowa', 3, 'Midwest'),
(3, 'Maine', 1, 'Northeast'),
(4, 'Nevada', 4, 'West'),
(5, 'Ohio', 3, 'Midwest'),
(6, 'Oregon', 4, 'West'),
(7, 'Texas', 2, 'South'),
(8, 'Vermont', 1, 'Northeast');

INSERT INTO sex VALUES
(1, 'Male'),
(2, 'Female');

INSERT INTO census VALUES
(1, 1, 25, 28500),
(1, 1, 40, 49400),
(1, 1, 60, 44600),
(1, 2, 25, 22800),
(1, 2, 40, 39500),
(1, 2, 60, 35700),
(2, 1, 25, 27000),
(2, 1, 40, 46800),
(2, 1, 60, 42300),
(2, 2, 25, 16200),
(2, 2, 40, 28100),
(2, 2, 60, 25400),
(3, 1, 25, 30000),
(3, 1, 40, 52000),
(3, 1, 60, 47000),
(3, 2, 25, 24000),
(3, 2, 40, 41600),
(3, 2, 60, 37600),
(4, 1, 25, 31500),
(4, 1, 40, 54600),
(4, 1, 60, 49400),
(4, 2, 25, 34600),
(4, 2, 40, 60100),
(4, 2, 60, 54300),
(5, 1, 25, 31500),
(5, 1, 40, 54600),
(5, 1, 60, 49400),
(5, 2, 25, 25200),
(5, 2, 40, 43700),
(5, 2, 60, 39500),
(6, 1, 25, 30000),
(6, 1, 40, 52000),
(6, 1, 60, 47000),
(6, 2, 25, 37500),
(6, 2, 40, 65000),
(6, 2, 60, 58800),
(7, 1, 25, 33000),
(7, 1, 40, 57200),
(7, 1, 60, 51700),
(7, 2, 25, 26400),
(7, 2, 40, 45800),
(7, 2, 60, 62000),
(8, 1, 25, 27000),
(8, 1, 40, 46800),
(8, 1, 60, 42300),
(8, 2, 25, 21600),
(8, 2, 40, 37400),
(8, 2, 60, 33800);
