/*
 * Opens a bundled SQLite database of provinces, cities and districts and answers lookups on it
 * through the xUtils DbUtils helper. The constructor first copies the database out of the app
 * assets into private storage, then opens it with DbUtils, so every query method depends on that
 * copy having worked. Cities and districts are found by code prefix under their parent, and a name
 * can be turned into a code by searching provinces, then cities, then districts.
 * createSystemDbFile instead fills the tables from a parsed province, city and district tree.
 */
package com.quavonex.zdbmerchant.ui.merchantApply.area;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.quavonex.zdbmerchant.ui.merchantApply.area.bean.City;
import com.quavonex.zdbmerchant.ui.merchantApply.area.bean.District;
import com.quavonex.zdbmerchant.ui.merchantApply.area.bean.Province;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class AreaSelector {
    private DbUtils dbUtils;
    private Context context;

    /**
     * Builds the DbUtils handle from the directory and file name of the copied database; the table
     * checks and row count that follow are only printed as a diagnostic, and a DbException there
     * is printed and ignored.
     */
    public AreaSelector(Context context) {
        this.context = context;
        File file = createDbFile();
        dbUtils = DbUtils.create(context,file.getParent(),file.getName());
        DbUtils.DaoConfig daoConfig = dbUtils.getDaoConfig();
        System.out.println(daoConfig.getDbDir()+"    "+daoConfig.getDbName());
        try {
          boolean tableIsExist = dbUtils.tableIsExist(Province.class);
          boolean tableIsExist2 = dbUtils.tableIsExist(City.class);
          long count = dbUtils.count(Province.class);
          System.out.println("file.getName3:"+tableIsExist+"tableIsExist2:"+tableIsExist2+"  count:"+count);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 第一次启动会将assets中的文件拷贝到data/data中
     * @return 拷贝失败时返回null
     */
    private File createDbFile(){
        FileOutputStream fos = null;
        InputStream is = null;
        File file;
        try {
            // The local copy is named differently from the asset, so the check below decides the
            // copy by this name alone.
            file = new File(context.getFilesDir(), "areaCode6.db");
            file.deleteOnExit();
            // An existing copy is returned untouched, so the asset is copied only on the first run
            // and later asset changes do not reach it.
            if (file.exists()) {
                return file;
            }
            try {
                file.createNewFile();
                is = context.getAssets().open("areaCode.db");
                fos = new FileOutputStream(file);
                int len;
                byte[] buffer = new byte[1024];
                // Copies in 1024-byte chunks until read returns -1 at the end of the asset.
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                    fos.flush();
                }
            } catch (IOException e) {
                // Removes the partly written file so the next start does not find it and skip the
                // copy, then rethrows so the outer handler returns null.
                file.delete();
                throw e;
            } finally {
                is.close();
                fos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file;
    }

    /**
     * Copies the same asset to a testdb folder on external storage; it returns the file only when
     * it has just been copied, and returns null both when the file already exists and on an
     * IOException.
     */
    private File createDbFile2() {
        try {
            String DATABASE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/testdb";
            String DATABASE_FILENAME = "testDatabase.db";
            String databaseFilename = DATABASE_PATH + "/" + DATABASE_FILENAME;
            // 判断目录是否存在
            File dir = new File(DATABASE_PATH);
            if (!dir.exists())
                dir.mkdir();  // 如果不存在创建目录
            // 判断数据库文件是否存在，若不存在则执行导入
            if ((new File(databaseFilename)).exists() == false) {
                // 获取Assets资源管理器
                AssetManager assetManager = context.getAssets();
                InputStream is = assetManager.open("areaCode.db");
                FileOutputStream fos = new FileOutputStream(databaseFilename);
                byte[] buffer = new byte[8192];
                int count = 0;
                // Loops while read returns more than zero bytes, writing 8192-byte chunks.
                while ((count = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                }
                fos.close();
                is.close();
                assetManager.close();
                return new File(databaseFilename);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 查询所有省份
     */
    public List<Province> getProvinces(){
        // Stays null if the query throws, so callers get null rather than an empty list on a
        // database error.
        List<Province> provinces = null;
        try {
            provinces = dbUtils.findAll(Province.class);
            for (Province province : provinces) {
                System.out.println(province.getName()+"  "+province.getCode());
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return provinces;
    }

    /**
     * 查询省下面的城市
     * @param province
     * @return
     */
    public List<City> getCities(Province province){
        List<City> citys = null;
        try {
            // Matches by code prefix: a province whose code is "44" yields every city whose code
            // starts with "44", in the order the database returns them.
            citys = dbUtils.findAll(Selector
                    .from(City.class)
                    .where("code", "like", province.getCode()+"%"));
            for (City city : citys) {
                System.out.println(city);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return citys;
    }

    /**
     * 查询城市的下面的县
     * @param city
     * @return
     */
    public List<District> getDistricts(City city){
        List<District> districts = null;
        try {
            // Same prefix rule one level down, using the city code.
            districts = dbUtils.findAll(Selector
                    .from(District.class)
                    .where("code", "like", city.getCode()+"%"));
            for (District district : districts) {
                System.out.println(district);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return districts;
    }

    /**
     * 根据地区名称获取地区code
     * @param name
     * @return
     */
    public String getCodeByName(String name){
        // Searches provinces first, then cities, then districts, and returns the code of the first
        // exact name match; a name shared across levels therefore resolves to the highest level,
        // and null means no match or a database error.
        String code = null;
        try {
          Province province = dbUtils.findFirst(Selector.from(Province.class).where("name", "=", name));
          if (province != null) {
              code = province.getCode();
          } else {
              City city = dbUtils.findFirst(Selector.from(City.class).where("name", "=", name));
              if (city != null) {
                  code = city.getCode();
              } else {
                  District district = dbUtils.findFirst(Selector.from(District.class).where("name", "=", name));
                  if (district != null) {
                      code = district.getCode();
                  }
              }
          }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return code;
    }

    /**
     * 将json中的省市县信息解析后写入数据库
     */
    public void createSystemDbFile(){
        String json = null;
        Gson gson = new Gson();
        java.lang.reflect.Type type = new TypeToken<List<Province>>() {}.getType();
        // Parses a JSON array into a Province list; each Province carries its cities and each City
        // its districts.
        List<Province> provinces = gson.fromJson(json,type);
        try {
            // Saves all provinces first, then each province's cities, then each city's districts,
            // so rows of one level are written before the level below.
            dbUtils.saveAll(provinces);
            for (Province province : provinces) {
                List<City> citys = province.getCitys();
                dbUtils.saveAll(citys);
                if (citys!=null){
                    for (City city : citys) {
                        List<District> districts = city.getDistricts();
                        dbUtils.saveAll(districts);

                    }
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

    }
}
