package com.brimetra.seabattletwo.play;

/**
 * Board helpers on stakan. Only i 1..5 and j 1..8 are scanned, but neighbours at i±1 and j±1 are
 * read, so the array must be at least 7 by 10.
 */
public class AnalizeMassiva {

    private static final String TAG = "myLogs";

    //    Находит равные соседние слепляет их и возвращает true
//    Находит противоположные значения и унечтожает их и возвращает true
    boolean analizeMassivTop(int[][] stakan, int tekushiyKvadratik) {
        // Scanning runs i upward and j downward. Each call makes at most one change and returns
        // true, so to settle the board call it until it returns false.
        for (int i = 1; i < 6; i++) {
            for (int j = 8; j > 0; j--) {
                //слипание вниз равных значений
                if (stakan[i][j] != 0 && stakan[i][j] == stakan[i][j - 1]) {
                    stakan[i][j - 1] = stakan[i][j - 1] * 2;
                    stakan[i][j] = 0;
                    return true;
                }
                //взаимное унечтожение противоположных значений вниз
                if (stakan[i][j] != 0 && stakan[i][j] + stakan[i][j - 1] == 0) {
                    stakan[i][j - 1] = 0;
                    stakan[i][j] = 0;
                    return true;
                }
                //взаимное унечтожение противоположных значений вверх
                if (stakan[i][j] != 0 && stakan[i][j] + stakan[i][j + 1] == 0) {
                    stakan[i][j + 1] = 0;
                    stakan[i][j] = 0;
                    return true;
                }
                //взаимное унечтожение противоположных значений влево
                if (stakan[i][j] != 0 && stakan[i][j] + stakan[i - 1][j] == 0) {
                    stakan[i - 1][j] = 0;
                    stakan[i][j] = 0;
                    return true;
                }
                //взаимное унечтожение противоположных значений вправо
                if (stakan[i][j] != 0 && stakan[i][j] + stakan[i + 1][j] == 0) {
                    stakan[i + 1][j] = 0;
                    stakan[i][j] = 0;
                    return true;
                }
            }
        }
        return false;
    }

//    Находит равные соседние и возвращает true

    boolean analizeMassivSosedi(int[][] stakan) {
        // This method only reports. It compares each cell with its i-1 neighbour and leaves stakan
        // unchanged.
        for (int i = 1; i < 6; i++) {
            for (int j = 8; j > 0; j--) {
                //поиск равных значений слева
                if (stakan[i][j] != 0 && stakan[i][j] == stakan[i - 1][j]) {
                    return true;
                }
            }
        }
        return false;
    }

//    Находит равные соседние слепляет их и возвращает true

    boolean analizeMassivSosediSdvig(int[][] stakan, boolean leftOrRight) {
        for (int i = 1; i < 6; i++) {
            for (int j = 8; j > 0; j--) {
                //слипание равных значений по горизонтали
                if (stakan[i][j] != 0 && stakan[i][j] == stakan[i - 1][j]) {
                    // With 2 at i-1 and 2 at i, true leaves 4 at i and 0 at i-1. False leaves 4 at
                    // i-1 and 0 at i.
                    if (leftOrRight) {
                        stakan[i][j] = stakan[i][j] * 2;
                        stakan[i - 1][j] = 0;
                    } else {
                        stakan[i - 1][j] = stakan[i - 1][j] * 2;
                        stakan[i][j] = 0;
                    }
                    return true;
                }
            }
        }
        return false;
    }
}
